/*
 * Binds each JyCodeEntity to a row inflated from item_code_list and shows only the entity's name.
 * The row's views are looked up once, when the row is inflated, and kept as the row's tag, so
 * recycled rows skip the lookups.
 */
package com.dalsavex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyCodeInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;

public class AdapterCodeList extends KJAdapter {

    public AdapterCodeList(AbsListView view, Collection<JyCodeInfo.JyCodeEntity> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (null == convertView){
            convertView = mInflater.inflate(R.layout.item_code_list, null);
            hodler.jy_code_img = (ImageView) convertView.findViewById(R.id.jy_code_img);
            hodler.jy_code_name = (TextView) convertView.findViewById(R.id.jy_code_name);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        // The adapter is raw, so getItem returns Object, and the cast assumes every item handed to
        // the constructor is a JyCodeEntity.
        JyCodeInfo.JyCodeEntity mData = (JyCodeInfo.JyCodeEntity) getItem(position);

        hodler.jy_code_name.setText(mData.getName());

        return convertView;
    }
    class Hodler {
        public ImageView jy_code_img;
        public TextView jy_code_name;
    }
}
