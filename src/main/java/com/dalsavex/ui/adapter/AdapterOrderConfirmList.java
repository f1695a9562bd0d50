/*
 * Lists goods for order confirmation, each row showing a price, a readable form of the goods'
 * item_s text and a pair of check images. A click listener passed in by the caller is attached to
 * every row's checkbox frame, with the row's entity as that frame's tag, so the caller can tell
 * which goods were tapped. The global "carttype" value read from JyApplication decides whether
 * binding forces rows checked or unchecked.
 */
package com.dalsavex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.JyApplication;
import com.dalsavex.ui.utils.JyGoodsInfo;
import com.dalsavex.ui.base.BaseListAdapter;

public class AdapterOrderConfirmList extends BaseListAdapter<JyGoodsInfo.JyGoodsEntity> {
    /**
     * Supplied by the owner; the same instance serves every row.
     */
    View.OnClickListener onClickListener;
    /**
     * Null until a non-null "carttype" is first read.
     */
    String cartType;

    public AdapterOrderConfirmList(Context Cxt, View.OnClickListener onClickListener) {
        super(Cxt);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_confirm_list, null);
            hodler.item_confirm_price = (TextView) convertView.findViewById(R.id.item_confirm_price);
            hodler.item_confirm_item = (TextView) convertView.findViewById(R.id.item_confirm_item);
            hodler.frame_cart_box = (FrameLayout) convertView.findViewById(R.id.frame_cart_box);
            hodler.cart_box = (ImageView) convertView.findViewById(R.id.cart_box);
            hodler.cart_box_gone = (ImageView) convertView.findViewById(R.id.cart_box_gone);
            convertView.setTag(hodler);
        }

        // "carttype" is read on every bind, and cartType keeps its last non-null value between calls. "1"
        // unchecks every row and "2" checks every row, also writing 0 or 1 into the entity.
        if (JyApplication.getValue("carttype") != null) {
            cartType = JyApplication.getValue("carttype").toString();
        }

        hodler = (Hodler) convertView.getTag();
        JyGoodsInfo.JyGoodsEntity p = getItem(position);
        String str = "";
        // item_s is split on commas, and the text after the first colon of each piece is kept. The
        // pieces are joined by spaces, then braces and quotes are stripped. Example:
        // {"a":"X","b":"Y"} splits into {"a":"X" and "b":"Y"}, giving "X" and "Y"}, which join to
        // "X" "Y"} and end as X Y. A piece without a colon is kept whole, because indexOf returns
        // -1 and the substring then starts at 0.
        String[] item_s = p.getItem_s().split(",");
        for (int i = 0; i < item_s.length; i++) {
            if (i == 0)
                str = item_s[i].substring(item_s[i].indexOf(":") + 1);
            else
                str = str + " " + item_s[i].substring(item_s[i].indexOf(":") + 1);
        }
        str = str.replace("}", "").replace("\"", "");

        hodler.item_confirm_price.setText(p.getGoods_price());
        hodler.item_confirm_item.setText(str);

        hodler.frame_cart_box.setOnClickListener(onClickListener);
        // The tag carries the entity so onClickListener can read it back from the clicked view.
        hodler.frame_cart_box.setTag(p);

        // Default is unchecked. It is overwritten below only when cartType is "1" or "2".
        hodler.cart_box.setVisibility(View.INVISIBLE);
        hodler.cart_box_gone.setVisibility(View.VISIBLE);

        if (cartType != null) {
            if (cartType.equals("1")) {
                // Mode "1" hides the checked image with GONE rather than the default INVISIBLE, so
                // that image takes no layout space.
                hodler.cart_box.setVisibility(View.GONE);
                hodler.cart_box_gone.setVisibility(View.VISIBLE);
                p.setChecked(0);
            } else if (cartType.equals("2")) {
                hodler.cart_box.setVisibility(View.VISIBLE);
                hodler.cart_box_gone.setVisibility(View.GONE);
                p.setChecked(1);
            }
        }


        return convertView;
    }


    class Hodler {
        public TextView item_confirm_price;
        public TextView item_confirm_item;
        public FrameLayout frame_cart_box;
        public ImageView cart_box;
        public ImageView cart_box_gone;
    }
}
