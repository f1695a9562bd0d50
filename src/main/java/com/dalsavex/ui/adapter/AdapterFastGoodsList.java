/*
 * Lists goods with name and price and marks each one as selected or not. A goods entry counts as
 * selected when its goods_id appears in the caller's jyAllGoodsEntities, which is held by
 * reference, so changes to that list show on the next getView. A selected entry shows cart_box and
 * hides cart_box_gone, an unselected one the reverse, and the outcome is copied into the entity's
 * checked flag. The caller's single click listener sits on frame_cart_box, tagged with the row's
 * entity.
 */
package com.dalsavex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.utils.JyGoodsInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.widget.KJAdapter;

public class AdapterFastGoodsList extends KJAdapter {
    View.OnClickListener onClickListener;
    /**
     * The constructor replaces this empty default with the caller's list object.
     */
    List<JyGoodsInfo.JyGoodsEntity> jyAllGoodsEntities = new ArrayList<>();
    /**
     * Scratch list of goods ids, shared across calls and so cleared before each rebuild.
     */
    List list = new ArrayList();
    public AdapterFastGoodsList(AbsListView view, Collection<JyGoodsInfo.JyGoodsEntity> mDatas,
                              int itemLayoutId, View.OnClickListener onClickListener, List<JyGoodsInfo.JyGoodsEntity> jyAllGoodsEntities) {
        super(view, mDatas, itemLayoutId);
        this.onClickListener = onClickListener;
        this.jyAllGoodsEntities = jyAllGoodsEntities;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (null == convertView){
            convertView = mInflater.inflate(R.layout.item_fast_goods_list, null);
            hodler.item_fast_name = (TextView) convertView.findViewById(R.id.item_fast_name);
            hodler.item_fast_price = (TextView) convertView.findViewById(R.id.item_fast_price);
            hodler.cart_box = (ImageView) convertView.findViewById(R.id.cart_box);
            hodler.cart_box_gone = (ImageView) convertView.findViewById(R.id.cart_box_gone);
            hodler.frame_cart_box = (FrameLayout) convertView.findViewById(R.id.frame_cart_box);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        JyGoodsInfo.JyGoodsEntity mData = (JyGoodsInfo.JyGoodsEntity) getItem(position);

        hodler.item_fast_name.setText(mData.getGoods_name());
        // The price is shown as given after a "¥ " prefix, e.g. "12.00" becomes "¥ 12.00"; nothing
        // is parsed here.
        hodler.item_fast_price.setText("¥ "+mData.getGoods_price());

        // The entity tag lets the one shared listener tell which goods row was tapped.
        hodler.frame_cart_box.setTag(mData);
        hodler.frame_cart_box.setOnClickListener(onClickListener);

        list.clear();
        for (int i = 0; i < jyAllGoodsEntities.size(); i++) {
            list.add(jyAllGoodsEntities.get(i).getGoods_id());
        }
        // Both icons are set in each branch, so a recycled row never keeps the previous item's
        // selection look.
        if (list.contains(mData.getGoods_id())){
            hodler.cart_box.setVisibility(View.VISIBLE);
            hodler.cart_box_gone.setVisibility(View.GONE);
            mData.setChecked(1);
        }else {
            hodler.cart_box.setVisibility(View.GONE);
            hodler.cart_box_gone.setVisibility(View.VISIBLE);
            mData.setChecked(0);
        }
        return convertView;
    }
    class Hodler {
        public TextView item_fast_name;
        public TextView item_fast_price;
        public FrameLayout frame_cart_box;
        public ImageView cart_box;
        public ImageView cart_box_gone;
    }
}
