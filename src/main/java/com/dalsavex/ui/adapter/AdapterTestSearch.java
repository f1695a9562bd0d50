package com.dalsavex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.base.BaseListAdapter;
import com.dalsavex.ui.utils.JyGoodsInfo;

import java.util.List;

/**
 * Search results: goods name, favourite toggle (handled by the host's listener, the goods rides as
 * the view's tag) and an add icon that broadcasts the goods to the test screen, which adds it to
 * its selection.
 */
public class AdapterTestSearch extends BaseListAdapter<JyGoodsInfo.JyGoodsEntity> {

	private View.OnClickListener onClickListener;
	private List<JyGoodsInfo.JyGoodsEntity> goodsEntityList;

	public AdapterTestSearch(Context context, View.OnClickListener onClickListener, List<JyGoodsInfo.JyGoodsEntity> goodsEntityList) {
		super(context);
		this.onClickListener = onClickListener;
		this.goodsEntityList = goodsEntityList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_test_search_list, null);
		}
		final JyGoodsInfo.JyGoodsEntity p = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_search_name)).setText(p.getGoods_name());
		TextView tv_search_collection = (TextView) convertView.findViewById(R.id.tv_search_collection);
		tv_search_collection.setText(p.getFavorite_flag().equals("0") ? "收藏" : "取消收藏");
		tv_search_collection.setTag(p);
		tv_search_collection.setOnClickListener(onClickListener);
		final ImageView iv_search_add = (ImageView) convertView.findViewById(R.id.iv_search_add);
		iv_search_add.setImageResource(isSelected(p) ? R.mipmap.jy_test_add_check : R.mipmap.jy_test_add);
		iv_search_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelected(p)) {
					return;
				}
				// The test screen's receiver adds the goods to the selection list this adapter reads.
				Intent intent = new Intent("activity_jy_test_data");
				intent.putExtra("data", p);
				mContext.sendBroadcast(intent);
				iv_search_add.setImageResource(R.mipmap.jy_test_add_check);
			}
		});
		return convertView;
	}

	private boolean isSelected(JyGoodsInfo.JyGoodsEntity p) {
		for (JyGoodsInfo.JyGoodsEntity entity : goodsEntityList) {
			if (entity.getGoods_id().equals(p.getGoods_id())) {
				return true;
			}
		}
		return false;
	}
}
