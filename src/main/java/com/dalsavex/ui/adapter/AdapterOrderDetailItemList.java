/*
 * Shows each order item's name and price in an item_order_detail_item_list row, with "¥ " before
 * the price. Rows are inflated once and rebound through the holder stored in the view tag. Every
 * item from the base adapter is cast to JyOrderItemEntity, so the data must hold only that type.
 */
package com.dalsavex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyOrderDetailInfo;
import com.dalsavex.ui.base.BaseListAdapter;

public class AdapterOrderDetailItemList  extends BaseListAdapter {


    public AdapterOrderDetailItemList(Context Cxt) {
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
        JyOrderDetailInfo.JyOrderItemEntity item = (JyOrderDetailInfo.JyOrderItemEntity) getItem(position);
        hodler.item_order_detail_name.setText(item.getItem_name());
        // Example: a price of 120 is shown as "¥ 120". A null price would show as "¥ null" through
        // string concatenation.
        hodler.item_order_detail_price.setText("¥ "+item.getItem_price());
        return convertView;
    }

    class Hodler {
        public TextView item_order_detail_name;
        public TextView item_order_detail_price;
    }
}
