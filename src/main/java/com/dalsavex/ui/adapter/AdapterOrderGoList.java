/*
 * Binds rows for a list of orders the caller can pick from. For each row, getView resets a
 * four-step progress strip, then uses the order's status code to show either a pay panel or that
 * strip with one step lit. It flattens the item string into a space-separated label and wires the
 * pay, close and tick controls to one shared listener, which finds the order through each view's
 * tag. A tick image shows whether the order is in the caller's selection, and tapping the row
 * opens the order detail screen.
 */
package com.dalsavex.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.activity.Activity_jy_order_detail;
import com.dalsavex.ui.utils.JyAllOrderInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.widget.KJAdapter;

/**
 * Typed over JyAllOrderEntity, so getItem needs no cast; mInflater and mCxt used below are
 * inherited from KJAdapter.
 */
public class AdapterOrderGoList extends KJAdapter<JyAllOrderInfo.JyAllOrderEntity> {

    /**
     * One listener for the pay, close and tick controls of every row; it can read the bound order
     * from the clicked view's tag.
     */
    View.OnClickListener onClickListener;
    /**
     * Orders the caller treats as selected; the constructor replaces this empty list with the
     * caller's own list by reference, so later changes to it show on the next bind.
     */
    List<JyAllOrderInfo.JyAllOrderEntity> jyAllOrderEntities = new ArrayList<>();
    /**
     * Scratch list of selected order ids, rebuilt from jyAllOrderEntities on each getView call.
     */
    List list = new ArrayList();

    public AdapterOrderGoList(AbsListView absListView, Collection<JyAllOrderInfo.JyAllOrderEntity> mDatas, int itemLayoutId, View.OnClickListener onClickListener, List<JyAllOrderInfo.JyAllOrderEntity> jyAllOrderEntities) {
        super(absListView, mDatas, itemLayoutId);
        this.onClickListener = onClickListener;
        this.jyAllOrderEntities = jyAllOrderEntities;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This holder is filled and stored only when a row is inflated; for a recycled row it goes
        // unused and the one kept in the view's tag is read back below.
        final Hodler hodler = new Hodler();
        if (convertView == null) {
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.item_order_go_list, null);

            hodler.item_order_go_list = (LinearLayout) convertView.findViewById(R.id.item_order_go_list);

            hodler.item_order_go_name = (TextView) convertView.findViewById(R.id.item_order_go_name);                   //申请人姓名
            hodler.item_order_go_time = (TextView) convertView.findViewById(R.id.item_order_go_time);                   //下单时间
            hodler.item_order_go_item = (TextView) convertView.findViewById(R.id.item_order_go_item);                   //Items
            hodler.item_order_go_price = (TextView) convertView.findViewById(R.id.item_order_go_price);                 //支付金额

            hodler.lv_order_state = (LinearLayout) convertView.findViewById(R.id.lv_order_state);                       //检测状态

            hodler.item_order_specimen_begin = (ImageView) convertView.findViewById(R.id.item_order_specimen_begin);    //已预约
            hodler.tv_order_specimen_begin = (TextView) convertView.findViewById(R.id.tv_order_specimen_begin);         //已预约

            hodler.item_order_specimen_go = (ImageView) convertView.findViewById(R.id.item_order_specimen_go);          //已出动
            hodler.tv_order_specimen_go = (TextView) convertView.findViewById(R.id.tv_order_specimen_go);               //已出动

            hodler.item_order_specimen_again = (ImageView) convertView.findViewById(R.id.item_order_specimen_again);    //已到家
            hodler.tv_order_specimen_again = (TextView) convertView.findViewById(R.id.tv_order_specimen_again);         //已到家

            hodler.item_order_specimen_end = (ImageView) convertView.findViewById(R.id.item_order_specimen_end);        //已完成
            hodler.tv_order_specimen_end = (TextView) convertView.findViewById(R.id.tv_order_specimen_end);             //已完成

            hodler.lv_order_pay = (LinearLayout) convertView.findViewById(R.id.lv_order_pay);                           //支付状态
            hodler.item_order_go_pay = (Button) convertView.findViewById(R.id.item_order_go_pay);                       //去支付
            hodler.item_order_go_close = (Button) convertView.findViewById(R.id.item_order_go_close);                   //删除订单

            hodler.frame_cart_box = (FrameLayout) convertView.findViewById(R.id.frame_cart_box);                        //对勾的布局
            hodler.cart_box = (ImageView) convertView.findViewById(R.id.cart_box);                                      //对勾1
            hodler.cart_box_gone = (ImageView) convertView.findViewById(R.id.cart_box_gone);                            //对勾1

            // Keeping the holder in the tag lets later binds of this view skip every findViewById
            // lookup.
            convertView.setTag(hodler);

        }
        final Hodler holder = (Hodler) convertView.getTag();
        final JyAllOrderInfo.JyAllOrderEntity entity = getItem(position);

        // All four steps go dark first so a recycled row drops the step an earlier order lit; the
        // status chain below then lights at most one.
        holder.item_order_specimen_begin.setImageResource(R.mipmap.specimen_bigin_dark);
        holder.tv_order_specimen_begin.setTextColor(mCxt.getResources().getColor(R.color.jy_view_top_name));
        holder.item_order_specimen_go.setImageResource(R.mipmap.spcimen_go_dark);
        holder.tv_order_specimen_go.setTextColor(mCxt.getResources().getColor(R.color.jy_view_top_name));
        holder.item_order_specimen_again.setImageResource(R.mipmap.specimen_again_dark);
        holder.tv_order_specimen_again.setTextColor(mCxt.getResources().getColor(R.color.jy_view_top_name));
        holder.item_order_specimen_end.setImageResource(R.mipmap.specimen_end_dark);
        holder.tv_order_specimen_end.setTextColor(mCxt.getResources().getColor(R.color.jy_view_top_name));
       //是否需要支付的选择状态
        if (entity.getOrder_status().equals("0")) {
            // Statuses "0" and "1" hide the strip and show the pay panel, differing only in the
            // button text (go to pay or go to bind). getOrder_status() must not be null. A status
            // outside every list leaves the panels as the recycled row had them.
            holder.lv_order_state.setVisibility(View.GONE);
            holder.lv_order_pay.setVisibility(View.VISIBLE);
            holder.item_order_go_pay.setText("去支付");
        } else if (entity.getOrder_status().equals("1")) {
            holder.lv_order_state.setVisibility(View.GONE);
            holder.lv_order_pay.setVisibility(View.VISIBLE);
            holder.item_order_go_pay.setText("去绑定");
        } else if (entity.getOrder_status().equals("2")) {
            // From "2" on, the strip shows with one step lit: "2" the first, "3" the second, "4"
            // or "41" the third, and "5", "6", "7", "51" or "52" the fourth.
            holder.lv_order_state.setVisibility(View.VISIBLE);
            holder.lv_order_pay.setVisibility(View.GONE);
            holder.item_order_specimen_begin.setImageResource(R.mipmap.specimen_begin_light);
            holder.tv_order_specimen_begin.setTextColor(mCxt.getResources().getColor(R.color.tab_select));

        } else if (entity.getOrder_status().equals("3")) {
            holder.lv_order_state.setVisibility(View.VISIBLE);
            holder.lv_order_pay.setVisibility(View.GONE);
            holder.item_order_specimen_go.setImageResource(R.mipmap.specimen_go_light);
            holder.tv_order_specimen_go.setTextColor(mCxt.getResources().getColor(R.color.tab_select));
        } else if (entity.getOrder_status().equals("4") || entity.getOrder_status().equals("41")) {
            holder.lv_order_state.setVisibility(View.VISIBLE);
            holder.lv_order_pay.setVisibility(View.GONE);
            holder.item_order_specimen_again.setImageResource(R.mipmap.specimen_again_light);
            holder.tv_order_specimen_again.setTextColor(mCxt.getResources().getColor(R.color.tab_select));
        } else if (entity.getOrder_status().equals("5") || entity.getOrder_status().equals("6") || entity.getOrder_status().equals("7") || entity.getOrder_status().equals("52")|| entity.getOrder_status().equals("51")) {
            holder.lv_order_state.setVisibility(View.VISIBLE);
            holder.lv_order_pay.setVisibility(View.GONE);
            holder.item_order_specimen_end.setImageResource(R.mipmap.spcimen_end_light);
            holder.tv_order_specimen_end.setTextColor(mCxt.getResources().getColor(R.color.tab_select));
        }

        // Each comma piece keeps only the text after its first colon. A piece with no colon is
        // kept whole, since indexOf gives -1 and the substring starts at 0. A comma inside a value
        // splits that value into two pieces.
        String[] item_strs = entity.getItem_s().split(",");

        String items = "";

        for (int i = 0; i < item_strs.length; i++) {

            if (i == 0) {
                items = item_strs[i].substring(item_strs[i].indexOf(":") + 1);
            } else {
                items += " " + item_strs[i].substring(item_strs[i].indexOf(":") + 1);
            }

        }

        // Pieces are joined with spaces before braces and quotes are stripped, e.g.
        // {"1":"Blood","2":"Urine"} gives "Blood" and "Urine"}, then "Blood" "Urine"}, then Blood
        // Urine.
        items = items.replace("}", "").replace("\"", "");

        holder.item_order_go_name.setText(entity.getPatient_name());
        holder.item_order_go_time.setText(entity.getAdd_time());
        holder.item_order_go_item.setText(items);
        // The price gets a ¥ sign and a space in front and is otherwise shown as returned.
        holder.item_order_go_price.setText("¥ " + entity.getGoods_price());

        // Tags are rewritten on every bind, so the shared listener acts on the order now shown,
        // not one from an earlier use of this view.
        holder.item_order_go_close.setTag(entity);
        holder.item_order_go_close.setOnClickListener(onClickListener);

        holder.item_order_go_pay.setTag(entity);
        holder.item_order_go_pay.setOnClickListener(onClickListener);

        holder.frame_cart_box.setOnClickListener(onClickListener);
        holder.frame_cart_box.setTag(entity);

        // Rebuilding the ids costs one pass over the selection per row drawn; contains then
        // compares ids with equals.
        list.clear();
        for (int i=0;i<jyAllOrderEntities.size();i++){
            list.add(jyAllOrderEntities.get(i).getOrder_id());
        }

        // A selected order shows the ticked image and gets checked flag 1; any other shows the
        // empty image and gets 0. The entity's flag is thus rewritten to match the selection each
        // time it is drawn.
        if (list.contains(entity.getOrder_id())){
            holder.cart_box.setVisibility(View.VISIBLE);
            holder.cart_box_gone.setVisibility(View.GONE);
            entity.setChecked(1);
        }else {
            holder.cart_box.setVisibility(View.GONE);
            holder.cart_box_gone.setVisibility(View.VISIBLE);
            entity.setChecked(0);
        }

        // A new listener per bind captures this row's entity, so the detail screen gets the id of
        // the order currently shown under the "order_id" extra.
        holder.item_order_go_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCxt, Activity_jy_order_detail.class);
                intent.putExtra("order_id", entity.getOrder_id());
                mCxt.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class Hodler {
        public LinearLayout item_order_go_list;
        public TextView item_order_go_name;
        public TextView item_order_go_time;
        public TextView item_order_go_item;
        public TextView item_order_go_price;
        public LinearLayout lv_order_state;
        public ImageView item_order_specimen_begin;
        public TextView tv_order_specimen_begin;
        public ImageView item_order_specimen_go;
        public TextView tv_order_specimen_go;
        public ImageView item_order_specimen_again;
        public TextView tv_order_specimen_again;
        public ImageView item_order_specimen_end;
        public TextView tv_order_specimen_end;
        public LinearLayout lv_order_pay;
        public Button item_order_go_pay;
        public Button item_order_go_close;
        public FrameLayout frame_cart_box;
        public ImageView cart_box;
        public ImageView cart_box_gone;
    }
}
