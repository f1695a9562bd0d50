/*
 * Binds each JyDoctorReportEntity to a row inflated from item_doctor_reports_list, showing the
 * patient name after a "病人：" label and the order id after a "条码号：" label.
 */
package com.dalsavex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyDoctorReportInfo;
import com.dalsavex.ui.base.BaseListAdapter;

public class AdapterDoctorReportsList extends BaseListAdapter {
    public AdapterDoctorReportsList(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (null == convertView){
            convertView = mInflater.inflate(R.layout.item_doctor_reports_list, null);
            hodler.tv_patient_name = (TextView) convertView.findViewById(R.id.tv_patient_name);
            hodler.tv_patient_id = (TextView) convertView.findViewById(R.id.tv_patient_id);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        // The cast assumes every item held by the BaseListAdapter is a JyDoctorReportEntity; views
        // are looked up only when a row is inflated and are reused through the row's tag
        // afterward.
        JyDoctorReportInfo.JyDoctorReportEntity mData = (JyDoctorReportInfo.JyDoctorReportEntity) getItem(position);

        hodler.tv_patient_name.setText("病人："+mData.getPatient_name());
        hodler.tv_patient_id.setText("条码号："+mData.getOrder_id());

        return convertView;
    }
    class Hodler {
        public TextView tv_patient_name;
        public TextView tv_patient_id;
    }
}
