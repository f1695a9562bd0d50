/*
 * Lists finished orders with patient name, time, a readable item summary and price, plus a button
 * that opens the order's report in WebViewCommonActivity. The report address is built from
 * InterFace.JY_INTERFACE and the order id, and the patient name becomes the screen title. Rows
 * reuse holders from their tags and rebind the button listener on every bind.
 */
package com.dalsavex.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.activity.WebViewCommonActivity;
import com.dalsavex.ui.utils.JyAllOrderInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;
import com.dalsavex.ui.constant.InterFace;

public class AdapterOrderEndList extends KJAdapter<JyAllOrderInfo.JyAllOrderEntity> {
    public AdapterOrderEndList(AbsListView view, Collection<JyAllOrderInfo.JyAllOrderEntity> mDatas, int layoutId) {
        super(view, mDatas, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_end_list, null);
            hodler.item_order_end_name = (TextView) convertView.findViewById(R.id.item_order_end_name);
            hodler.item_order_end_time = (TextView) convertView.findViewById(R.id.item_order_end_time);
            hodler.item_order_end_item = (TextView) convertView.findViewById(R.id.item_order_end_item);
            hodler.item_order_end_price = (TextView) convertView.findViewById(R.id.item_order_end_price);
            hodler.item_order_end_see = (Button) convertView.findViewById(R.id.item_order_end_see);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        final JyAllOrderInfo.JyAllOrderEntity p = getItem(position);
        String str = "";
        // This uses the same parsing as the order confirmation list. The text after the first
        // colon of each comma-separated piece is kept, the pieces are joined with spaces, and
        // braces and quotes are dropped, so {"k":"A","m":"B"} becomes A B.
        String[] item_s = p.getItem_s().split(",");
        for (int i = 0; i < item_s.length; i++) {
            if (i == 0)
                str = item_s[i].substring(item_s[i].indexOf(":") + 1);
            else
                str = str + " " + item_s[i].substring(item_s[i].indexOf(":") + 1);
        }
        str = str.replace("}", "").replace("\"", "");

        hodler.item_order_end_name.setText(p.getPatient_name());
        hodler.item_order_end_time.setText(p.getAdd_time());
        hodler.item_order_end_item.setText(str);
        // Example: a price of 80 reads "¥ 80".
        hodler.item_order_end_price.setText("¥ " + p.getGoods_price());

        // The listener is replaced on each bind and captures the final p, so a recycled button
        // opens the report of the item now at this position.
        hodler.item_order_end_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCxt, WebViewCommonActivity.class);
                intent.putExtra("title", p.getPatient_name());
                // Example: order id 57 gives JY_INTERFACE followed by
                // Web/report?rid=57&type=order.
                intent.putExtra("url", InterFace.JY_INTERFACE + "Web/report?rid=" + p.getOrder_id() + "&type=order");
                mCxt.startActivity(intent);
            }
        });
        return convertView;
    }


    class Hodler {


        public TextView item_order_end_name;
        public TextView item_order_end_time;
        public TextView item_order_end_item;
        public TextView item_order_end_price;
        public Button item_order_end_see;
    }
}
