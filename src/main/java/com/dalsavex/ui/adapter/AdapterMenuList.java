/*
 * Lists notices (JyNoticeEntity) in item_menu_list rows, writing each notice's title, body and add
 * time. The list view and data go to KJAdapter through the constructor. getView inflates a row
 * only when none is recycled and otherwise reuses the holder kept in the view's tag.
 */
package com.dalsavex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyNoticeInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;

public class AdapterMenuList extends KJAdapter {

    public AdapterMenuList(AbsListView view, Collection<JyNoticeInfo.JyNoticeEntity> mDatas, int layoutId) {
        super(view, mDatas, layoutId);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_menu_list, null);
            hodler.item_menu_name = (TextView) convertView.findViewById(R.id.item_menu_name);
            hodler.item_menu_img = (ImageView) convertView.findViewById(R.id.item_menu_img);
            hodler.item_menu_body = (TextView) convertView.findViewById(R.id.item_menu_body);
            hodler.item_menu_time = (TextView) convertView.findViewById(R.id.item_menu_time);
            convertView.setTag(hodler);
        }
        // A recycled row carries the holder set at inflation, so the setters below overwrite what
        // the row showed for its previous position.
        hodler = (Hodler) convertView.getTag();
        JyNoticeInfo.JyNoticeEntity p = (JyNoticeInfo.JyNoticeEntity) getItem(position);

        // The holder's image view is not touched during binding, so it keeps what the layout
        // defines.
        hodler.item_menu_name.setText(p.getNotice_title());
        hodler.item_menu_body.setText(p.getNotice_body());
        hodler.item_menu_time.setText(p.getAdd_time());


        return convertView;
    }


    class Hodler {
        public TextView item_menu_name;
        public ImageView item_menu_img;
        public TextView item_menu_body;
        public TextView item_menu_time;
    }
}
