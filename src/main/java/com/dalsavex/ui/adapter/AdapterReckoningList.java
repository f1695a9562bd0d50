/*
 * Binds account record rows, showing each entry's remark, payment amount and time through a holder
 * kept in each row's tag.
 */
package com.dalsavex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyReckoningInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;

/**
 * Raw KJAdapter, so getView casts each item to JyReckoningEntity; any other item type throws
 * ClassCastException when bound.
 */
public class AdapterReckoningList
        extends KJAdapter {

    public AdapterReckoningList(AbsListView absListView, Collection<JyReckoningInfo.JyReckoningEntity> mDatas, int itemLayoutId) {
        super(absListView, mDatas, itemLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Filled and stored only for a newly inflated row; a recycled row reuses the holder in its
        // tag.
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reckoning_list, null);
            hodler.item_reckoning_name = (TextView) convertView.findViewById(R.id.item_reckoning_name);
            hodler.item_reckoning_price = (TextView) convertView.findViewById(R.id.item_reckoning_price);
            hodler.item_reckoning_time = (TextView) convertView.findViewById(R.id.item_reckoning_time);
            convertView.setTag(hodler);
        }
        Hodler holder = (Hodler) convertView.getTag();

        JyReckoningInfo.JyReckoningEntity entity = (JyReckoningInfo.JyReckoningEntity)getItem(position);

        // The name view shows the entry's remark, and the amount is shown as returned, with no
        // currency sign.
        holder.item_reckoning_name.setText(entity.getRemark());
        holder.item_reckoning_price.setText(entity.getPayment_amount());
        holder.item_reckoning_time.setText(entity.getAdd_time());

        return convertView;
    }

    class Hodler {
        public TextView item_reckoning_name;
        public TextView item_reckoning_price;
        public TextView item_reckoning_time;
    }
}
