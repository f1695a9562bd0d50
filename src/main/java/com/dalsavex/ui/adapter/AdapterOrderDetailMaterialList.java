/*
 * Reuses the item_order_detail_item_list layout to show sample materials. The name view holds the
 * material name with its count, and the price view holds the minimum sample volume. Holders are
 * cached on the row's tag, and every item is cast to JyOrderMaterialEntity.
 */
package com.dalsavex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyOrderDetailInfo;
import com.dalsavex.ui.base.BaseListAdapter;

public class AdapterOrderDetailMaterialList extends BaseListAdapter {


    public AdapterOrderDetailMaterialList(Context Cxt) {
        super(Cxt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_detail_item_list, null);
            hodler.item_order_detail_name = (TextView) convertView.findViewById(R.id.item_order_detail_name);
            hodler.item_order_detail_price = (TextView) convertView.findViewById(R.id.item_order_detail_price);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        JyOrderDetailInfo.JyOrderMaterialEntity me = (JyOrderDetailInfo.JyOrderMaterialEntity) getItem(position);

        // Example: material "Serum" with a count of 2 shows "Serum ×2".
        hodler.item_order_detail_name.setText(me.getMaterial_name() + " ×" + me.getMaterial_num());
        // Example: a volume of 5 with unit "ml" shows "≥5ml", with no space between the number and
        // the unit.
        hodler.item_order_detail_price.setText("≥" + me.getSample_volume() + me.getStandard_unit());
        return convertView;
    }

    class Hodler {
        public TextView item_order_detail_name;
        public TextView item_order_detail_price;
    }
}
