/*
 * Shows the user's favourite goods, each row with its name, a cancel-favourite label and an add
 * icon. Taps on the label go to the listener the caller passes in. Tapping the add icon broadcasts
 * the goods and appends it to the selection list shared with the caller. On each bind, that list
 * decides whether the icon is drawn as already added and stops taking taps.
 */
package com.dalsavex.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyGoodsInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.widget.KJAdapter;

public class AdapterTestCollection extends KJAdapter {

	View.OnClickListener onClickListener;
	/**
	 * The constructor replaces this empty list with the caller's own list, so goods added here and
	 * goods added by the caller are seen by both.
	 */
	List<JyGoodsInfo.JyGoodsEntity> goodsEntityList = new ArrayList<>();
	List selectedIds = new ArrayList();
	public AdapterTestCollection(AbsListView view, Collection<JyGoodsInfo.JyGoodsEntity> mDatas, int itemLayoutId, View.OnClickListener onClickListener, List<JyGoodsInfo.JyGoodsEntity> goodsEntityList) {
		super(view, mDatas, itemLayoutId);
		this.onClickListener = onClickListener;
		this.goodsEntityList = goodsEntityList;
	}

	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {


		Hodler hodler;
		if (convertView == null) {
			// 优化效率，存储相关view对象
			convertView = mInflater.inflate(R.layout.item_test_collection, null);
			hodler = new Hodler();
			hodler.tv_common_tittle = (TextView) convertView
					.findViewById(R.id.tv_common_tittle);
			hodler.tv_common_collection = (TextView) convertView.findViewById(R.id.tv_common_collection);
			hodler.lv_common_tittle = (ImageView) convertView.findViewById(R.id.lv_common_tittle);
			convertView.setTag(hodler);
		}
		hodler = (Hodler) convertView.getTag();

		final JyGoodsInfo.JyGoodsEntity p = (JyGoodsInfo.JyGoodsEntity) getItem(position);
		hodler.tv_common_tittle.setText(p.getGoods_name());
		hodler.tv_common_collection.setText("取消收藏");

		// The tag carries the bound goods so the single listener shared by every row can tell
		// which goods was tapped.
		hodler.tv_common_collection.setTag(p);
		hodler.tv_common_collection.setOnClickListener(onClickListener);
		// Ids are gathered afresh from the selection list on every bind, so the check below
		// reflects goods added or removed since the row was last drawn.
		selectedIds.clear();
		for (int i = 0; i <goodsEntityList.size() ; i++) {
			selectedIds.add(goodsEntityList.get(i).getGoods_id());
		}

		final Hodler finalHolder = hodler;
		// A new listener is set on every bind so it captures this position's goods, replacing the
		// one left from the row's earlier use. After a tap, the icon stops taking clicks, so this
		// row cannot add the same goods twice.
		hodler.lv_common_tittle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("activity_jy_test_data");
				intent.putExtra("data", p);
				mCxt.sendBroadcast(intent);
				goodsEntityList.add(p);
				finalHolder.lv_common_tittle.setClickable(false);
				finalHolder.lv_common_tittle.setImageResource(R.mipmap.jy_test_add_check);
			}
		});
		// This check has to come after setOnClickListener, because that call makes the view
		// clickable again. If the check ran first, an already added goods would still take taps.
		if (selectedIds.contains(p.getGoods_id())) {
			hodler.lv_common_tittle.setClickable(false);
			hodler.lv_common_tittle.setImageResource(R.mipmap.jy_test_add_check);
		} else {
			hodler.lv_common_tittle.setClickable(true);
			hodler.lv_common_tittle.setImageResource(R.mipmap.jy_test_add);
		}

		return convertView;
	}

	class Hodler {
		public TextView tv_common_tittle;
		public TextView tv_common_collection;
		public ImageView lv_common_tittle;
	}
}
