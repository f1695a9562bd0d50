/*
 * Shows message-center entries, each with a title, a time and a variable number of key/value lines
 * taken from the message body's list. getView reuses a tagged holder, clears the row's
 * div_add_list container, and inflates one item_msg_center_list child per list entry. The row's
 * height therefore follows the entry count.
 */
package com.dalsavex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyMessageInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.KJAdapter;

public class AdapterMessageCenterList extends KJAdapter {

    public AdapterMessageCenterList(AbsListView view, Collection<JyMessageInfo.JyMessageEntity> mDatas, int layoutId) {
        super(view, mDatas, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message_center_list, null);
            hodler.item_msg_tittle = (TextView) convertView.findViewById(R.id.item_msg_tittle);
            hodler.item_msg_time = (TextView) convertView.findViewById(R.id.item_msg_time);
            hodler.div_add_list = (LinearLayout) convertView.findViewById(R.id.div_add_list);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        JyMessageInfo.JyMessageEntity p = (JyMessageInfo.JyMessageEntity) getItem(position);
        // The title is reached through message content, then message body, then title. Each step
        // must be non-null or binding throws a NullPointerException.
        hodler.item_msg_tittle.setText(p.getMessage_content().getMessage_body().getTitle());
        hodler.item_msg_time.setText(p.getAdd_time());

        //每一次重置View
        hodler.div_add_list.removeAllViews();

        //动态添加View
        for (int i = 0; i < p.getMessage_content().getMessage_body().getList().size(); i++) {


            // A fresh inflater and child view are created for each entry on every bind. Children
            // are never carried across binds because the container was just emptied.
            LayoutInflater inflater = LayoutInflater.from(mCxt);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = inflater.inflate(R.layout.item_msg_center_list, null);

            TextView tv_key = (TextView) view.findViewById(R.id.tv_msg_center_key);
            TextView tv_val = (TextView) view.findViewById(R.id.tv_msg_center_value);


            // Example: entries (Status, Done) and (Count, 3) give two lines, "Status:" beside
            // "Done" and "Count:" beside "3".
            tv_key.setText(p.getMessage_content().getMessage_body().getList().get(i).getKey() + ":");
            tv_val.setText(p.getMessage_content().getMessage_body().getList().get(i).getVal());
            // Each child gets MATCH_PARENT width and WRAP_CONTENT height, stacking in list order.
            // An empty list leaves the container empty.
            hodler.div_add_list.addView(view, params);
        }


        return convertView;
    }


    class Hodler {
        public TextView item_msg_tittle;
        public TextView item_msg_time;
        public LinearLayout div_add_list;
    }
}
