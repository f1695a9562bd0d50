/*
 * Lists the test items of a goods as collapsible rows. Each row has a header with the item name
 * and an arrow, and a detail block with the test time, price, sample needs, clinical use and an
 * optional remark. The list field holds the items whose details are open. Tapping a header toggles
 * the block and adds the item to, or removes it from, that list. Each bind reads the list to
 * restore the open or closed state on recycled views.
 */
package com.dalsavex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyGoodsDetailInfo;
import com.dalsavex.ui.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterTestDetail extends BaseListAdapter {
    /**
     * Items currently shown expanded. The constructor seeds it with every item passed in, so all
     * rows start open. contains and remove match entries through the item class's equals.
     */
    List list = new ArrayList();
	public AdapterTestDetail(Context context, List<JyGoodsDetailInfo.JyGoodsItemEntity> mDatas) {
		super(context);
		list.addAll(mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		Hodler hodler;
		if (convertView == null) {
			// 优化效率，存储相关view对象
			convertView = mInflater.inflate(R.layout.item_test_detail, null);
			hodler = new Hodler();
			hodler.item_test_detail = (LinearLayout) convertView.findViewById(R.id.item_test_detail);
			hodler.tv_detail_tittle = (TextView) convertView.findViewById(R.id.tv_detail_tittle);
			hodler.img_detail_tittle = (ImageView) convertView.findViewById(R.id.img_detail_tittle);
			hodler.div_test_detail_show = (LinearLayout) convertView.findViewById(R.id.div_test_detail_show);
			hodler.tv_test_detail_time = (TextView) convertView.findViewById(R.id.tv_test_detail_time);
			hodler.tv_test_detail_price = (TextView) convertView.findViewById(R.id.tv_test_detail_price);
			hodler.tv_test_detail_name = (TextView) convertView.findViewById(R.id.tv_test_detail_name);
			hodler.tv_test_detail_condition = (TextView) convertView.findViewById(R.id.tv_test_detail_condition);
			hodler.tv_test_detail_type = (TextView) convertView.findViewById(R.id.tv_test_detail_type);
			hodler.tv_test_detail_clinical = (TextView) convertView.findViewById(R.id.tv_test_detail_clinical);
			hodler.tv_test_detail_remark = (TextView) convertView.findViewById(R.id.tv_test_detail_remark);
			hodler.tv_test_class_name = (TextView)convertView.findViewById(R.id.tv_test_class_name);
			hodler.div_test_remark = (LinearLayout)convertView.findViewById(R.id.div_test_remark);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		final JyGoodsDetailInfo.JyGoodsItemEntity p = (JyGoodsDetailInfo.JyGoodsItemEntity) this.getItem(position);
		hodler.tv_test_class_name.setText(p.getItem_class_name() + " " + p.getItem_detail());
		hodler.tv_detail_tittle.setText(p.getItem_name());
		hodler.tv_test_detail_time.setText(p.getTest_time());
		hodler.tv_test_detail_price.setText("¥ " + p.getItem_price());
		hodler.tv_test_detail_name.setText(p.getSample_class_name());
		// The condition reads "≥" followed by volume and unit, so volume 5 with unit ml gives
		// "≥5ml". The type line joins material, keep and shape as "A(B) C".
		hodler.tv_test_detail_condition.setText("≥" + p.getSample_volume() + p.getSample_volume_unit());
		hodler.tv_test_detail_type.setText(p.getMaterial_name() + "(" + p.getSample_keep() + ") " + p.getSample_shape_name());
		hodler.tv_test_detail_clinical.setText(p.getClinic_apply());
		// Only null hides the remark block; an empty remark still shows the block with no text.
		// VISIBLE is set again in the else branch because a recycled row may have been hidden for
		// an earlier item.
		if(p.getRemark() == null){
			hodler.div_test_remark.setVisibility(View.GONE);
		}else{
			hodler.tv_test_detail_remark.setText(p.getRemark());
			hodler.div_test_remark.setVisibility(View.VISIBLE);
		}

		final Hodler holder = hodler;
		// The listener captures this bind's holder and item. It changes the views at once and also
		// updates list, so the state is still right after the row scrolls away and is reused.
		hodler.item_test_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.div_test_detail_show.getVisibility() == View.GONE) {
					holder.div_test_detail_show.setVisibility(View.VISIBLE);
					holder.img_detail_tittle.setImageResource(R.mipmap.img_detail_down);
					list.add(p);
				} else {
					holder.div_test_detail_show.setVisibility(View.GONE);
					holder.img_detail_tittle.setImageResource(R.mipmap.img_detail_up);
					list.remove(p);
				}
			}
		});
		// Restores the open or closed state from list, overriding whatever a recycled row last
		// showed for a different item.
		if(list.contains(p)){
			hodler.div_test_detail_show.setVisibility(View.VISIBLE);
			hodler.img_detail_tittle.setImageResource(R.mipmap.img_detail_down);
		} else {
			hodler.div_test_detail_show.setVisibility(View.GONE);
			hodler.img_detail_tittle.setImageResource(R.mipmap.img_detail_up);
		}
		return convertView;
	}

	class Hodler {
		public LinearLayout item_test_detail;
		public TextView tv_detail_tittle;
		public ImageView img_detail_tittle;
		public LinearLayout div_test_detail_show;
		public TextView tv_test_detail_time;
		public TextView tv_test_detail_price;
		public TextView tv_test_detail_name;
		public TextView tv_test_detail_condition;
		public TextView tv_test_detail_type;
		public TextView tv_test_detail_clinical;
		public TextView tv_test_detail_remark;
		public TextView tv_test_class_name;
		public LinearLayout div_test_remark;
	}
}
