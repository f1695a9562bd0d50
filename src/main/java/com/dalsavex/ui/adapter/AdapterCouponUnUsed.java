/*
 * Renders each coupon entity as a row from item_coupon_used whose colours follow the ticket type.
 * Discount and free coupons get the jy_coupon_price background and the shape_red_jy_coupon button;
 * cash coupons get jy_coupon_cash and shape_green_jy_coupon. The use button starts
 * Activity_jy_test. A row's detail panel opens when its id is in the caller's
 * jyCouponListEntityList, held by reference so the caller's later edits show on the next getView,
 * and each bind copies that result into the entity's checked flag. The caller's single click
 * listener sits on div_coupon_img, which carries the entity and position as tags.
 */
package com.dalsavex.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.activity.Activity_jy_test;
import com.dalsavex.ui.utils.JyCouponInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.widget.KJAdapter;

public class AdapterCouponUnUsed extends KJAdapter<JyCouponInfo.JyCouponEntity.JyCouponListEntity> {
    View.OnClickListener onClickListener;
    /**
     * Coupons whose rows are expanded; the constructor replaces this empty default with the
     * caller's list object, not a copy.
     */
    List<JyCouponInfo.JyCouponEntity.JyCouponListEntity> jyCouponListEntityList = new ArrayList<>();
    /**
     * Id scratch list shared across getView calls, hence cleared before each rebuild.
     */
    List list = new ArrayList();

    public AdapterCouponUnUsed(AbsListView view, Collection<JyCouponInfo.JyCouponEntity.JyCouponListEntity> mDatas,
                             int itemLayoutId, View.OnClickListener onClickListener, List<JyCouponInfo.JyCouponEntity.JyCouponListEntity> jyCouponListEntityList) {
        super(view, mDatas, itemLayoutId);
        this.onClickListener = onClickListener;
        this.jyCouponListEntityList = jyCouponListEntityList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The new holder survives only when a row is inflated; a recycled row's holder comes from
        // its tag instead.
        Hodler hodler = new Hodler();
        if (null == convertView){
            convertView = mInflater.inflate(R.layout.item_coupon_used, null);
            hodler.item_coupon_used = (LinearLayout) convertView.findViewById(R.id.item_coupon_used);
            hodler.item_coupon_used_price = (LinearLayout) convertView.findViewById(R.id.item_coupon_used_price);
            hodler.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
            hodler.tv_coupon_condition = (TextView) convertView.findViewById(R.id.tv_coupon_condition);
            hodler.tv_coupon_tittle = (TextView) convertView.findViewById(R.id.tv_coupon_tittle);
            hodler.tv_coupon_time = (TextView) convertView.findViewById(R.id.tv_coupon_time);
            hodler.button_use = (Button) convertView.findViewById(R.id.button_use);
            hodler.tv_coupon_msg = (TextView) convertView.findViewById(R.id.tv_coupon_msg);
            hodler.iv_coupon_img = (ImageView) convertView.findViewById(R.id.iv_coupon_img);
            hodler.lv_coupon_show = (LinearLayout) convertView.findViewById(R.id.lv_coupon_show);
            hodler.tv_coupon_show = (TextView) convertView.findViewById(R.id.tv_coupon_show);
            hodler.div_coupon_img = (LinearLayout) convertView.findViewById(R.id.div_coupon_img);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        JyCouponInfo.JyCouponEntity.JyCouponListEntity mData = getItem(position);

        // Type "4" is a discount and type "6" is free, and both hide the spend condition. Any
        // other type is a cash amount with a minimum spend. The price size is reset first because
        // a recycled row may have shown an enlarged discount.
        hodler.tv_coupon_price.setTextSize(26);
        if (mData.getTicket_type().equals("4")){
            // Background, button drawable and button text colour are set in every branch, so a
            // recycled cash row does not keep its green style here.
            hodler.item_coupon_used.setBackgroundColor(mCxt.getResources().getColor(R.color.jy_coupon_price));
            hodler.button_use.setBackground(mCxt.getResources().getDrawable(R.drawable.shape_red_jy_coupon));
            hodler.button_use.setTextColor(mCxt.getResources().getColor(R.color.jy_coupon_price));
            hodler.tv_coupon_condition.setVisibility(View.GONE);
            // Only the exact string "1.00" counts as free; "1" goes to the formula and shows
            // "0.0折".
            if (mData.getTicket_value().equals("1.00")){
                hodler.tv_coupon_price.setText("免费");
            }else {
                // Example: "0.2" gives 1 - 0.2 = 0.8, times 100 is 80, rounded 80, over 10.0 is
                // 8.0, shown as "8.0折".
                hodler.tv_coupon_price.setText(Math.round((1-Double.parseDouble(mData.getTicket_value()))*100)/10.0+"折");
                hodler.tv_coupon_price.setTextSize(40);
            }
        }else if (mData.getTicket_type().equals("6")){
            hodler.item_coupon_used.setBackgroundColor(mCxt.getResources().getColor(R.color.jy_coupon_price));
            hodler.button_use.setBackground(mCxt.getResources().getDrawable(R.drawable.shape_red_jy_coupon));
            hodler.button_use.setTextColor(mCxt.getResources().getColor(R.color.jy_coupon_price));
            hodler.tv_coupon_condition.setVisibility(View.GONE);
            hodler.tv_coupon_price.setText("免费");
        }else {
            hodler.item_coupon_used.setBackgroundColor(mCxt.getResources().getColor(R.color.jy_coupon_cash));
            hodler.button_use.setBackground(mCxt.getResources().getDrawable(R.drawable.shape_green_jy_coupon));
            hodler.button_use.setTextColor(mCxt.getResources().getColor(R.color.white));
            // %.0f rounds half up to whole units, so "30.00" shows "¥30" and "2.5" shows "¥3"; the
            // limit is inserted as given, e.g. "100" gives "满100可用".
            hodler.tv_coupon_price.setText("¥"+String.format("%.0f",Double.parseDouble(mData.getTicket_value())));
            hodler.tv_coupon_condition.setText("满"+mData.getTicket_limit()+"可用");
            hodler.tv_coupon_condition.setVisibility(View.VISIBLE);
        }

        hodler.tv_coupon_tittle.setText(mData.getTicket_name()+"×"+mData.getTicket_num());
        hodler.tv_coupon_time.setText(mData.getStart_time()+"-"+mData.getEnd_time());
        hodler.tv_coupon_show.setText(mData.getTicket_detail());

        // A new listener is attached on every bind; it does not use the coupon and only starts
        // Activity_jy_test from the adapter's context.
        hodler.button_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCxt, Activity_jy_test.class);
                mCxt.startActivity(intent);
            }
        });

        // div_coupon_img, not the expand image, takes the tags and the click listener, so taps
        // anywhere on it reach the listener; the position sits under the iv_coupon_img key and the
        // entity under the plain tag.
        hodler.div_coupon_img.setTag(R.id.iv_coupon_img,position);
        hodler.div_coupon_img.setTag(mData);
        hodler.div_coupon_img.setOnClickListener(onClickListener);

        list.clear();
        for (int i = 0; i < jyCouponListEntityList.size(); i++) {
            list.add(jyCouponListEntityList.get(i).getId());
        }
        // Id equality decides expansion, so a different object with the same id matches; the image
        // and panel are set in both branches so recycled rows don't keep a stale state, and
        // checked mirrors the result.
        if (list.contains(mData.getId())){
            hodler.lv_coupon_show.setVisibility(View.VISIBLE);
            hodler.iv_coupon_img.setImageResource(R.mipmap.coupon_up);
            mData.setChecked(1);
        }else {
            hodler.lv_coupon_show.setVisibility(View.GONE);
            hodler.iv_coupon_img.setImageResource(R.mipmap.coupon_down);
            mData.setChecked(0);
        }
        return convertView;
    }

    class Hodler {
        public LinearLayout item_coupon_used;
        public LinearLayout item_coupon_used_price;
        public TextView tv_coupon_price;
        public TextView tv_coupon_condition;
        public TextView tv_coupon_tittle;
        public TextView tv_coupon_time;
        public Button button_use;
        public TextView tv_coupon_msg;
        public ImageView iv_coupon_img;
        public LinearLayout lv_coupon_show;
        public TextView tv_coupon_show;
        public LinearLayout div_coupon_img;
    }
}
