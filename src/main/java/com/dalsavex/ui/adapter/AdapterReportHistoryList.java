/*
 * Binds report rows with the project title, patient name and submission time, plus a read or
 * unread label and icon chosen from the entity's read flag.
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

/**
 * Typed over JyReportEntity, so getItem returns the entity with no cast.
 */
public class AdapterReportHistoryList extends KJAdapter<JyReportInfo.JyReportEntity> {
    public AdapterReportHistoryList(AbsListView absListView, Collection<JyReportInfo.JyReportEntity> mDatas, int itemLayoutId) {
        super(absListView, mDatas, itemLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Filled and stored only for a newly inflated row; otherwise the holder in the view's tag
        // is read back.
        Hodler hodler = new Hodler();

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_report_history_list, null);

            hodler.item_report_tittle = (TextView) convertView.findViewById(R.id.item_report_tittle);
            hodler.item_report_read = (TextView) convertView.findViewById(R.id.item_report_read);

            hodler.item_report_name = (TextView) convertView.findViewById(R.id.item_report_name);
            hodler.item_report_time = (TextView) convertView.findViewById(R.id.item_report_time);
            hodler.item_report_img = (ImageView) convertView.findViewById(R.id.item_report_img);

            convertView.setTag(hodler);

        }
        final Hodler holder = (Hodler) convertView.getTag();
        JyReportInfo.JyReportEntity entity = getItem(position);

        holder.item_report_tittle.setText(entity.getProject_name());

        holder.item_report_name.setText(entity.getPatient_name());
        // Two spaces and the label 送检 (sent for testing) follow the time.
        holder.item_report_time.setText(entity.getAdd_time()+"  送检");

        // Only "1" counts as read; any other value, including an empty one, shows unread.
        // getIs_read() must not be null. Both branches set the label and the icon, so a recycled
        // row never keeps an earlier report's read state.
        if (entity.getIs_read().equals("1")){
            holder.item_report_read.setText("已读");
            holder.item_report_img.setImageResource(R.mipmap.jy_report_is_read);
        }else {
            holder.item_report_read.setText("未读");
            holder.item_report_img.setImageResource(R.mipmap.jy_reprt_no_read);
        }

        return convertView;
    }

    class Hodler {

        public TextView item_report_tittle;
        public TextView item_report_read;
        public TextView item_report_name;
        public TextView item_report_time;
        public ImageView item_report_img;


    }
}
