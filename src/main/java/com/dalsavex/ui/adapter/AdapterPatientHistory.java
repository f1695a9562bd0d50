/*
 * Binds patient rows showing name, phone, sex and age, reusing a holder kept in each recycled
 * row's tag.
 */
package com.dalsavex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyPatientInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;

/**
 * Raw KJAdapter, so getView casts each item to JyPatientEntity; an item of any other type throws
 * ClassCastException there.
 */
public class AdapterPatientHistory extends KJAdapter {
    public AdapterPatientHistory(AbsListView absListView, Collection<JyPatientInfo.JyPatientEntity> mDatas, int itemLayoutId) {
        super(absListView, mDatas, itemLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stored only when a new row is inflated; otherwise the holder already in the view's tag
        // is used.
        Hodler hodler = new Hodler();

        if (convertView == null) {
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.item_patient_history_list, null);

            hodler.tv_patient_history_name = (TextView) convertView.findViewById(R.id.tv_patient_history_name);
            hodler.tv_patient_history_phone = (TextView) convertView.findViewById(R.id.tv_patient_history_phone);
            hodler.tv_patient_history_sex = (TextView) convertView.findViewById(R.id.tv_patient_history_sex);
            hodler.tv_patient_history_age = (TextView) convertView.findViewById(R.id.tv_patient_history_age);

            convertView.setTag(hodler);
        }

        Hodler holder = (Hodler) convertView.getTag();

        JyPatientInfo.JyPatientEntity entity = (JyPatientInfo.JyPatientEntity) getItem(position);

        holder.tv_patient_history_name.setText(entity.getPatient_name());
        holder.tv_patient_history_phone.setText(entity.getPatient_phone());

        // Sex and age are shown exactly as the entity returns them, with no mapping or formatting.
        holder.tv_patient_history_sex.setText(entity.getPatient_sex());
        holder.tv_patient_history_age.setText(entity.getPatient_age());

        return convertView;
    }

    class Hodler {
        public TextView tv_patient_history_name;
        public TextView tv_patient_history_phone;
        public TextView tv_patient_history_sex;
        public TextView tv_patient_history_age;
    }
}
