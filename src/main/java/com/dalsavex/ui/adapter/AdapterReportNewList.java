/*
 * Binds lab report entries to list rows. Each row shows the project name, the patient name, the
 * submission time and a read or unread mark with a matching icon. Row views are looked up once
 * when a row is inflated and kept in the view's tag, so recycled rows skip the lookups.
 */
package com.dalsavex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyReportInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;

public class  AdapterReportNewList extends KJAdapter<JyReportInfo.JyReportEntity> {


	public AdapterReportNewList(AbsListView view, Collection<JyReportInfo.JyReportEntity> mDatas, int itemLayoutId) {
		super(view, mDatas, itemLayoutId);



	}

	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {

		final Hodler holder = new Hodler();
		if (convertView == null) {
			// 优化效率，存储相关view对象
			convertView = mInflater.inflate(R.layout.item_report_new_list, null);

			holder.item_report_tittle = (TextView) convertView.findViewById(R.id.item_report_tittle);
			holder.item_report_read = (TextView) convertView.findViewById(R.id.item_report_read);
			holder.item_report_name = (TextView) convertView.findViewById(R.id.item_report_name);
			holder.item_report_time = (TextView) convertView.findViewById(R.id.item_report_time);
			holder.item_report_img = (ImageView) convertView.findViewById(R.id.item_report_img);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag rather than taken from the local above, because a
		// recycled row already carries the holder that was filled when it was first inflated.
		final Hodler hodler = (Hodler) convertView.getTag();
		final JyReportInfo.JyReportEntity p = getItem(position);

		hodler.item_report_tittle.setText(p.getProject_name());
		hodler.item_report_name.setText(p.getPatient_name());
		// The add time gets two spaces and 送检 appended, so a time of "X" shows as "X  送检".
		hodler.item_report_time.setText(p.getAdd_time() + "  送检");
		// Only the exact string "1" counts as read; other strings show 未读 with the unread icon.
		if(p.getIs_read().equals("1")){
			hodler.item_report_read.setText("已读");
			hodler.item_report_img.setImageResource(R.mipmap.jy_report_is_read);
		}else{
			hodler.item_report_read.setText("未读");
			hodler.item_report_img.setImageResource(R.mipmap.jy_reprt_no_read);
		}

		return convertView;
	}

	/**
	 * Keeps the five views found in item_report_new_list so later binds of the same row reuse
	 * them.
	 */
	class Hodler {
		public TextView item_report_tittle;
		public TextView item_report_read;
		public TextView item_report_name;
		public TextView item_report_time;
		public ImageView item_report_img;
	}
}
