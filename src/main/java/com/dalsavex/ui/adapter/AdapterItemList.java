/*
 * Binds module entries from JyMainDetailInfo to item_main_list rows, showing each name with a
 * remote or fallback icon, and makes each row's item_main_check area open WebViewCommonActivity
 * for that module. getView inflates a row and looks up its views only when no recycled row is
 * given. After that it reads the holder back from the view's tag.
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
import com.dalsavex.ui.activity.WebViewCommonActivity;
import com.dalsavex.ui.base.BaseGlide;
import com.dalsavex.ui.utils.JyMainDetailInfo;
import com.dalsavex.ui.base.BaseListAdapter;

public class AdapterItemList extends BaseListAdapter {

    public AdapterItemList(Context Cxt) {
        super(Cxt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_list, null);
            hodler.item_main_img = (ImageView) convertView.findViewById(R.id.item_main_img);
            hodler.item_main_tv = (TextView) convertView.findViewById(R.id.item_main_tv);
            hodler.item_main_check = (LinearLayout) convertView.findViewById(R.id.item_main_check);
            convertView.setTag(hodler);
        }
        // Either way the holder comes from the tag set at inflation, which may have been for a
        // different position.
        hodler = (Hodler) convertView.getTag();
        final JyMainDetailInfo.JyModuleEntity p = (JyMainDetailInfo.JyModuleEntity) getItem(position);
        hodler.item_main_tv.setText(p.getName());


        // TextUtils.isEmpty is true for null as well as "", so a missing icon also gets the
        // fallback. Setting the image in both branches keeps a recycled row from showing the
        // previous item's icon.
        if(!TextUtils.isEmpty(p.getIcon())) {
            BaseGlide.image(mContext, hodler.item_main_img, p.getIcon());
        }else{
            hodler.item_main_img.setImageResource(R.mipmap.jy_mian_order);
        }


        // A new listener is attached on every bind, so a recycled row opens the item now at this
        // position. p is final so the anonymous listener can capture it.
        hodler.item_main_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WebViewCommonActivity.class);
                intent.putExtra("title", p.getName());
                intent.putExtra("url", p.getData());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }


    class Hodler {
        public ImageView item_main_img;
        public TextView item_main_tv;
        public LinearLayout item_main_check;
    }

}
