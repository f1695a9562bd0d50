/*
 * Shows JyOrdersEntity records in a KJAdapter list using the item_patient_history_list layout,
 * filling the patient name on each row. The constructor hands the list view, data collection and
 * layout id to KJAdapter. getView inflates a row once and reuses the holder stored in its tag
 * afterwards.
 */
package com.dalsavex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyMainDetailInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;

public class AdapterMainNull extends KJAdapter {


    public AdapterMainNull(AbsListView view, Collection<JyMainDetailInfo.JyOrdersEntity> mDatas, int layoutId) {
        super(view, mDatas, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_patient_history_list, null);
            hodler.tv_patient_history_name = (TextView) convertView.findViewById(R.id.tv_patient_history_name);
            hodler.tv_patient_history_phone = (TextView) convertView.findViewById(R.id.tv_patient_history_phone);
            hodler.tv_patient_history_sex = (TextView) convertView.findViewById(R.id.tv_patient_history_sex);
            hodler.tv_patient_history_age = (TextView) convertView.findViewById(R.id.tv_patient_history_age);
            convertView.setTag(hodler);
        }
        // The holder built at the top is replaced here by the one stored on the view, whose fields
        // were filled when the row was inflated.
        hodler = (Hodler) convertView.getTag();
        JyMainDetailInfo.JyOrdersEntity p = (JyMainDetailInfo.JyOrdersEntity) getItem(position);
        // Only the name view is written. The phone, sex and age views keep whatever the layout or
        // an earlier bind left in them.
        hodler.tv_patient_history_name.setText(p.getPatient_name());
        return convertView;
    }

    class Hodler {
        public TextView tv_patient_history_name;
        public TextView tv_patient_history_phone;
        public TextView tv_patient_history_sex;
        public TextView tv_patient_history_age;

    }
}
