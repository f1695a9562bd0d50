/*
 * Binds order rows showing the patient name, order time, a flattened item label and the price. A
 * status code then picks either a pay panel or a four-step progress strip with one step lit. The
 * pay and close buttons share one caller-supplied listener that finds the order through the
 * button's tag, and tapping the row opens the order detail screen with the order id.
 */
package com.dalsavex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.activity.Activity_jy_order_detail;
import com.dalsavex.ui.utils.JyMainDetailInfo;
import com.dalsavex.ui.base.BaseListAdapter;

/**
 * getView casts every item to JyOrdersEntity, so any other item type placed in the adapter throws
 * ClassCastException when bound; mInflater and mContext are inherited from BaseListAdapter.
 */
public class AdapterOrderList

        extends BaseListAdapter {

    /**
     * One listener for the pay and close buttons of every row; the clicked button's tag holds its
     * order.
     */
    View.OnClickListener onClickListener;

    /**
     * Only the context and listener are taken here; rows reach getView through the base adapter's
     * getItem.
     */
    public AdapterOrderList(Context context,View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Filled and stored only for a newly inflated row; a recycled row's holder is read back
        // from its tag below.
        final Hodler hodler = new Hodler();

        if (convertView == null) {
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.item_order_list, null);
            hodler.item_order_list = (LinearLayout) convertView.findViewById(R.id.item_order_list);
            hodler.item_order_name = (TextView) convertView.findViewById(R.id.item_order_name);                 //申请人姓名
            hodler.item_order_time = (TextView) convertView.findViewById(R.id.item_order_time);                 //下单时间
            hodler.item_order_items = (TextView) convertView.findViewById(R.id.item_order_items);               //items
            hodler.item_order_price = (TextView) convertView.findViewById(R.id.item_order_price);               //价格

            hodler.item_order_pay = (Button) convertView.findViewById(R.id.item_order_pay);                     //去支付
            hodler.lv_order_pay = (LinearLayout) convertView.findViewById(R.id.lv_order_pay);                   //支付状态
            hodler.item_order_close = (Button) convertView.findViewById(R.id.item_order_close);                 //关闭订单

            hodler.lv_order_state = (LinearLayout) convertView.findViewById(R.id.lv_order_state);               //检测状态

            hodler.item_order_specimen_begin = (ImageView) convertView.findViewById(R.id.item_order_specimen_begin);    //已预约
            hodler.tv_order_specimen_begin = (TextView) convertView.findViewById(R.id.tv_order_specimen_begin);         //已预约

            hodler.item_order_specimen_go = (ImageView) convertView.findViewById(R.id.item_order_specimen_go);          //已出动
            hodler.tv_order_specimen_go = (TextView) convertView.findViewById(R.id.tv_order_specimen_go);               //已出动

            hodler.item_order_specimen_again = (ImageView) convertView.findViewById(R.id.item_order_specimen_again);    //已到家
            hodler.tv_order_specimen_again = (TextView) convertView.findViewById(R.id.tv_order_specimen_again);         //已到家

            hodler.item_order_specimen_end = (ImageView) convertView.findViewById(R.id.item_order_specimen_end);        //已完成
            hodler.tv_order_specimen_end = (TextView) convertView.findViewById(R.id.tv_order_specimen_end);             //已完成
            convertView.setTag(hodler);

        }
        final Hodler holder = (Hodler) convertView.getTag();
        final JyMainDetailInfo.JyOrdersEntity entity = (JyMainDetailInfo.JyOrdersEntity) getItem(position);

        String items = "";
        // The flattening matches the go list: each comma piece keeps the text after its first
        // colon, and pieces join with spaces. Braces and quotes are then stripped, so
        // {"a":"X","b":"Y"} becomes X Y, and an empty item string gives an empty label.
        String[] item_strs = entity.getItem_s().split(",");

        for (int i = 0; i < item_strs.length; i++) {

            if (i == 0) {
                items = item_strs[i].substring(item_strs[i].indexOf(":") + 1);
            } else {
                items += " " + item_strs[i].substring(item_strs[i].indexOf(":") + 1);
            }

        }
        items = items.replace("}", "").replace("\"", "");

        holder.item_order_name.setText(entity.getPatient_name());
        holder.item_order_time.setText(entity.getAdd_time());
        holder.item_order_items.setText(items);
        // Unlike the go list, the price is shown with no currency sign.
        holder.item_order_price.setText(entity.getGoods_price());


        // All four steps go dark and the panels take the layout's state first, so a reused row
        // does not keep its previous order's lit step or pay button. getOrder_status() must not be
        // null. An unlisted status shows the dark strip and no pay panel.
        holder.lv_order_state.setVisibility(View.VISIBLE);
        holder.lv_order_pay.setVisibility(View.GONE);
        holder.item_order_specimen_begin.setImageResource(R.mipmap.specimen_bigin_dark);
        holder.tv_order_specimen_begin.setTextColor(mContext.getResources().getColor(R.color.jy_view_top_name));
        holder.item_order_specimen_go.setImageResource(R.mipmap.spcimen_go_dark);
        holder.tv_order_specimen_go.setTextColor(mContext.getResources().getColor(R.color.jy_view_top_name));
        holder.item_order_specimen_again.setImageResource(R.mipmap.specimen_again_dark);
        holder.tv_order_specimen_again.setTextColor(mContext.getResources().getColor(R.color.jy_view_top_name));
        holder.item_order_specimen_end.setImageResource(R.mipmap.specimen_end_dark);
        holder.tv_order_specimen_end.setTextColor(mContext.getResources().getColor(R.color.jy_view_top_name));

        // "0" shows the pay button as go to pay and "1" as go to bind. "2", "3", "4"/"41" and
        // "5"/"6"/"7"/"51"/"52" each show the strip and light one step, first through fourth.
        if (entity.getOrder_status().equals("0")) {
            holder.lv_order_state.setVisibility(View.GONE);
            holder.lv_order_pay.setVisibility(View.VISIBLE);
            holder.item_order_pay.setText("去支付");
        } else if (entity.getOrder_status().equals("1")) {
            holder.lv_order_state.setVisibility(View.GONE);
            holder.lv_order_pay.setVisibility(View.VISIBLE);
            holder.item_order_pay.setText("去绑定");
        } else if (entity.getOrder_status().equals("2")) {
            holder.lv_order_state.setVisibility(View.VISIBLE);
            holder.lv_order_pay.setVisibility(View.GONE);
            holder.item_order_specimen_begin.setImageResource(R.mipmap.specimen_begin_light);
            holder.tv_order_specimen_begin.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        } else if (entity.getOrder_status().equals("3")) {
            holder.lv_order_state.setVisibility(View.VISIBLE);
            holder.lv_order_pay.setVisibility(View.GONE);
            holder.item_order_specimen_go.setImageResource(R.mipmap.specimen_go_light);
            holder.tv_order_specimen_go.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        } else if (entity.getOrder_status().equals("4") || entity.getOrder_status().equals("41")) {
            holder.lv_order_state.setVisibility(View.VISIBLE);
            holder.lv_order_pay.setVisibility(View.GONE);
            holder.item_order_specimen_again.setImageResource(R.mipmap.specimen_again_light);
            holder.tv_order_specimen_again.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        } else if (entity.getOrder_status().equals("5") || entity.getOrder_status().equals("6") || entity.getOrder_status().equals("7") || entity.getOrder_status().equals("52") || entity.getOrder_status().equals("51")) {
            holder.lv_order_state.setVisibility(View.VISIBLE);
            holder.lv_order_pay.setVisibility(View.GONE);
            holder.item_order_specimen_end.setImageResource(R.mipmap.spcimen_end_light);
            holder.tv_order_specimen_end.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        }

        // Tags are rewritten on each bind so the shared listener reads the order now in the row.
        holder.item_order_pay.setTag(entity);
        holder.item_order_pay.setOnClickListener(onClickListener);

        holder.item_order_close.setTag(entity);
        holder.item_order_close.setOnClickListener(onClickListener);

        // A new listener per bind captures this row's entity, so the detail screen receives the
        // shown order's id as "order_id".
        holder.item_order_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Activity_jy_order_detail.class);
                intent.putExtra("order_id", entity.getOrder_id());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Child views of one row, looked up once when it is inflated.
     */
    class Hodler {
        public LinearLayout item_order_list;
        public TextView item_order_name;
        public TextView item_order_time;
        public TextView item_order_items;
        public TextView item_order_price;
        public Button item_order_pay;
        public LinearLayout lv_order_pay;
        public Button item_order_close;
        public LinearLayout lv_order_state;
        public ImageView item_order_specimen_begin;
        public TextView tv_order_specimen_begin;
        public ImageView item_order_specimen_go;
        public TextView tv_order_specimen_go;
        public ImageView item_order_specimen_again;
        public TextView tv_order_specimen_again;
        public ImageView item_order_specimen_end;
        public TextView tv_order_specimen_end;
    }
}
