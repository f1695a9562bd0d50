/*
 * Renders the full detail card for each order test item. The card holds the item name with its
 * detail, test time, price, sample class, minimum volume, material with storage and shape,
 * clinical use and an optional remark. Rows inflate item_order_detail_item_view once and keep
 * their ten looked-up views in a holder on the tag. Items are cast to JyOrderItemEntity, the same
 * type AdapterOrderDetailItemList shows in a shorter form.
 */
package com.dalsavex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyOrderDetailInfo;
import com.dalsavex.ui.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterOrderDetailViewList extends BaseListAdapter {
    List list = new ArrayList();

    public AdapterOrderDetailViewList(Context Cxt) {
        super(Cxt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_detail_item_view, null);
            hodler.div_test_detail_show = (LinearLayout) convertView.findViewById(R.id.div_test_detail_show);
            hodler.tv_test_detail_time = (TextView) convertView.findViewById(R.id.tv_test_detail_time);
            hodler.tv_test_detail_price = (TextView) convertView.findViewById(R.id.tv_test_detail_price);
            hodler.tv_test_detail_name = (TextView) convertView.findViewById(R.id.tv_test_detail_name);
            hodler.tv_test_detail_condition = (TextView) convertView.findViewById(R.id.tv_test_detail_condition);
            hodler.tv_test_detail_type = (TextView) convertView.findViewById(R.id.tv_test_detail_type);
            hodler.tv_test_detail_clinical = (TextView) convertView.findViewById(R.id.tv_test_detail_clinical);
            hodler.tv_test_detail_remark = (TextView) convertView.findViewById(R.id.tv_test_detail_remark);
            hodler.tv_test_class_name = (TextView) convertView.findViewById(R.id.tv_test_class_name);
            hodler.div_test_remark = (LinearLayout) convertView.findViewById(R.id.div_test_remark);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        JyOrderDetailInfo.JyOrderItemEntity oi = (JyOrderDetailInfo.JyOrderItemEntity) getItem(position);

        // Example: item name "Panel" with detail "A" reads "Panel(A)".
        hodler.tv_test_class_name.setText(oi.getItem_name() + "(" + oi.getItem_detail() + ")");
        hodler.tv_test_detail_time.setText(oi.getTest_time());
        hodler.tv_test_detail_price.setText("¥ " + oi.getItem_price());
        hodler.tv_test_detail_name.setText(oi.getSample_class_name());
        // Example: volume 3 with unit "ml" gives "≥3ml".
        hodler.tv_test_detail_condition.setText("≥" + oi.getSample_volume() + oi.getSample_volume_unit());
        // Example: material "Tube", storage "4°C" and shape "liquid" give "Tube(4°C) liquid", with
        // a space before the shape.
        hodler.tv_test_detail_type.setText(oi.getMaterial_name() + "(" + oi.getSample_keep() + ") " + oi.getSample_shape_name());
        hodler.tv_test_detail_clinical.setText(oi.getClinic_apply());
        // Visibility is set in both branches because a recycled row may have hidden or shown the
        // remark for an earlier item. Only null hides the section, so an empty remark leaves it
        // visible but blank.
        if (oi.getRemark() == null) {
            hodler.div_test_remark.setVisibility(View.GONE);
        } else {
            hodler.tv_test_detail_remark.setText(oi.getRemark());
            hodler.div_test_remark.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class Hodler {
        public LinearLayout div_test_detail_show;
        public LinearLayout div_test_remark;
        public TextView tv_test_class_name;
        public TextView tv_test_detail_time;
        public TextView tv_test_detail_price;
        public TextView tv_test_detail_name;
        public TextView tv_test_detail_condition;
        public TextView tv_test_detail_type;
        public TextView tv_test_detail_clinical;
        public TextView tv_test_detail_remark;
    }
}
