/*
 * Binds module entries to item_main_msg_list rows, showing each name with a remote icon or a
 * fallback image. Tapping a row's div_msg area opens Activity_jy_fast_goods, and that action is
 * the same whichever item was tapped. Holders are reused from the tags of recycled rows.
 */
package com.dalsavex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.activity.Activity_jy_fast_goods;
import com.dalsavex.ui.base.BaseGlide;
import com.dalsavex.ui.utils.JyMainDetailInfo;
import com.dalsavex.ui.base.BaseListAdapter;

public class AdapterMsgList extends BaseListAdapter {

    public AdapterMsgList(Context Cxt) {
        super(Cxt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_msg_list, null);
            hodler.item_main_img = (ImageView) convertView.findViewById(R.id.item_main_img);
            hodler.item_main_tv = (TextView) convertView.findViewById(R.id.item_main_tv);
            hodler.div_msg = (LinearLayout) convertView.findViewById(R.id.div_msg);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        JyMainDetailInfo.JyModuleEntity p = (JyMainDetailInfo.JyModuleEntity) getItem(position);
        hodler.item_main_tv.setText(p.getName());
        // A null or empty icon falls back to the bundled image. Setting the image in both cases
        // keeps recycled rows from showing a stale icon.
        if(!TextUtils.isEmpty(p.getIcon())) {
            BaseGlide.image(mContext, hodler.item_main_img, p.getIcon());
        }else{
            hodler.item_main_img.setImageResource(R.mipmap.jy_mian_order);
        }

        hodler.div_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are attached, so the started screen receives nothing about the tapped
                // entry.
                Intent intent = new Intent(mContext, Activity_jy_fast_goods.class);
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }


    class Hodler {
        public ImageView item_main_img;
        public TextView item_main_tv;
        public LinearLayout div_msg;
    }

}
