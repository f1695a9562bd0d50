/*
 * Lists goods for choosing tests, with section headers drawn inside the rows themselves. An
 * application-wide value, usedSize, decides which rows show a header. The favourite label follows
 * each goods' flag, and taps on it go to the caller's listener. The add icon broadcasts the goods
 * and appends it to the selection list shared with the caller. That list also decides, on each
 * bind, whether the icon is drawn as already added.
 */
package com.dalsavex.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.JyApplication;
import com.dalsavex.ui.utils.JyGoodsInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.widget.KJAdapter;

public class AdapterTestCommon extends KJAdapter {

	View.OnClickListener onClickListener;
	List<JyGoodsInfo.JyGoodsEntity> goodsEntityList = new ArrayList<>();
	List selectedIds = new ArrayList();
	public AdapterTestCommon(AbsListView view, Collection<JyGoodsInfo.JyGoodsEntity> mDatas, int itemLayoutId, View.OnClickListener onClickListener, List<JyGoodsInfo.JyGoodsEntity> goodsEntityList) {
		super(view, mDatas, itemLayoutId);
		this.onClickListener = onClickListener;
		this.goodsEntityList = goodsEntityList;
	}

	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {


		Hodler hodler;
		if (convertView == null) {
			// 优化效率，存储相关view对象
			convertView = mInflater.inflate(R.layout.item_test_common, null);
			hodler = new Hodler();
			hodler.tv_common_tittle = (TextView) convertView.findViewById(R.id.tv_common_tittle);
			hodler.tv_common_collection = (TextView) convertView.findViewById(R.id.tv_common_collection);
			hodler.lv_common_tittle = (ImageView) convertView.findViewById(R.id.lv_common_tittle);
			hodler.item_test_common_gone = (LinearLayout)convertView.findViewById(R.id.item_test_common_gone);
			hodler.tv_common_tittle_gone = (TextView)convertView.findViewById(R.id.tv_common_tittle_gone);
			convertView.setTag(hodler);
		}
		hodler = (Hodler) convertView.getTag();

		final JyGoodsInfo.JyGoodsEntity p = (JyGoodsInfo.JyGoodsEntity) getItem(position);
		hodler.tv_common_tittle.setText(p.getGoods_name());
		// A flag of "0" shows 收藏; any other string shows 取消收藏.
		if(p.getFavorite_flag().equals("0")){
			hodler.tv_common_collection.setText("收藏");
		}else{
			hodler.tv_common_collection.setText("取消收藏");
		}
		// Example: with usedSize 3, position 0 shows the header 最近使用项目, position 3 shows 常用项目, and
		// positions 1, 2, 4 and on hide it. With usedSize 0, only position 0 shows a header, and
		// it reads 常用项目. The last branch sets GONE explicitly because a recycled row may still
		// show a header from its earlier position.
		int usedSize =(Integer) JyApplication.getValue("usedSize");
		if(usedSize == 0 && position == 0){
			hodler.item_test_common_gone.setVisibility(View.VISIBLE);
			hodler.tv_common_tittle_gone.setText("常用项目");
		}else if(usedSize != 0 && position == 0){
			hodler.item_test_common_gone.setVisibility(View.VISIBLE);
			hodler.tv_common_tittle_gone.setText("最近使用项目");
		}else if(usedSize != 0 && usedSize == position){
			hodler.item_test_common_gone.setVisibility(View.VISIBLE);
			hodler.tv_common_tittle_gone.setText("常用项目");
		}else{
			hodler.item_test_common_gone.setVisibility(View.GONE);
		}

		hodler.tv_common_collection.setTag(p);
		hodler.tv_common_collection.setOnClickListener(onClickListener);
		// selectedIds is a scratch field reused by every bind, so it is cleared first to keep ids
		// from earlier binds from piling up.
		selectedIds.clear();
		for (int i = 0; i <goodsEntityList.size() ; i++) {
			selectedIds.add(goodsEntityList.get(i).getGoods_id());
		}

		final Hodler finalHolder = hodler;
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
		// Clickability is set only after setOnClickListener, which would otherwise turn the view
		// clickable again for goods that were already added.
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
		public LinearLayout item_test_common_gone;
		public TextView tv_common_tittle_gone;
	}
}
