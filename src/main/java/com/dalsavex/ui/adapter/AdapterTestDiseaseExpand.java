/*
 * Builds an expandable list of test goods grouped by tag. Group rows show the tag name and an
 * arrow for the expanded state. Child rows show a goods with a favourite toggle and an add icon,
 * and tapping the row opens the goods' detail screen. The group and child lists run in parallel,
 * so child.get(i) holds the goods under group i. A favourite tap posts the change to the server
 * and updates the label and the goods' flag on success. The add icon broadcasts the goods, and its
 * look comes from goodsEntityList, which is shared with the caller.
 */
package com.dalsavex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.activity.Activity_jy_test_detail;
import com.dalsavex.ui.utils.JyGoodsInfo;
import com.dalsavex.ui.utils.JyUIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import com.dalsavex.ui.constant.InterFace;

public class AdapterTestDiseaseExpand extends BaseExpandableListAdapter {
    public Context context;
    List<JyGoodsInfo> group = new ArrayList<>();
    /**
     * Must hold one inner list per group, in the same order. getChildrenCount, getChild and
     * getChildView index it by group position, so a child list shorter than group throws
     * IndexOutOfBoundsException for the later groups.
     */
    List<List<JyGoodsInfo.JyGoodsEntity>> child = new ArrayList<>();
    List<JyGoodsInfo.JyGoodsEntity> goodsEntityList = new ArrayList<>();
    List itemList = new ArrayList();
    public AdapterTestDiseaseExpand(Context context, List<JyGoodsInfo> group, List<List<JyGoodsInfo.JyGoodsEntity>> child, List<JyGoodsInfo.JyGoodsEntity> goodsEntityList) {
        super();
        this.context = context;
        this.group = group;
        this.child = child;
        this.goodsEntityList = goodsEntityList;

    }

    @Override
    public int getGroupCount() {
        // A null group list counts as empty, so nothing is shown.
        return group == null ? 0 : group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list reports zero children for every group.
        return child == null ? 0 : child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions; hasStableIds returning false tells the list view not to rely on
     * them across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Hodler hodler;
        if (convertView == null) {
            // 优化效率，存储相关view对象
            convertView = LayoutInflater.from(context).inflate(R.layout.item_test_disease, null);
            hodler = new Hodler();
            hodler.tv_item_tittle = (TextView) convertView
                    .findViewById(R.id.tv_item_tittle);
            hodler.lv_item_tittle = (ImageView) convertView.findViewById(R.id.lv_item_tittle);
            hodler.item_test_disease = (LinearLayout)convertView.findViewById(R.id.item_test_disease);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        JyGoodsInfo info = this.group.get(groupPosition);
        hodler.tv_item_tittle.setText(info.getTag_name());
        // Down arrow when expanded, up arrow when collapsed. Both branches set the image because a
        // recycled group view keeps its last arrow.
        if (isExpanded) {
            hodler.lv_item_tittle.setImageResource(R.mipmap.img_detail_down);
        } else {
            hodler.lv_item_tittle.setImageResource(R.mipmap.img_detail_up);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Hodler hodler;
        if (convertView == null) {
            // 优化效率，存储相关view对象
            convertView = LayoutInflater.from(context).inflate(R.layout.item_test, null);
            hodler = new Hodler();
            hodler.div_common_item = (LinearLayout)convertView.findViewById(R.id.item_test_common);
            hodler.tv_common_tittle = (TextView) convertView
                    .findViewById(R.id.tv_common_tittle);
            hodler.tv_common_collection = (TextView) convertView.findViewById(R.id.tv_common_collection);
            hodler.lv_common_tittle = (ImageView) convertView.findViewById(R.id.lv_common_tittle);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // Collects ids of already selected goods for the checked-state test below, afresh on each
        // bind so a goods removed from the list is no longer taken as selected.
        itemList.clear();
        for (int i = 0; i <goodsEntityList.size() ; i++) {
            itemList.add(goodsEntityList.get(i).getGoods_id());
        }
        final JyGoodsInfo.JyGoodsEntity p = this.child.get(groupPosition).get(childPosition);
        hodler.tv_common_tittle.setText(p.getGoods_name());
        // Tapping the row body opens the detail screen, passing the goods id under "goodId".
        hodler.div_common_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Activity_jy_test_detail.class);
                intent.putExtra("goodId",p.getGoods_id());
                context.startActivity(intent);
            }
        });
        if(p.getFavorite_flag().equals("0")){ //收藏
            hodler.tv_common_collection.setText("收藏");
        }else{
            hodler.tv_common_collection.setText("取消收藏");
        }
        final Hodler finalHolder = hodler;
        hodler.tv_common_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpConfig config = new HttpConfig();
                // A cache time of 0 keeps this post from being answered with a stored response.
                config.cacheTime = 0;
                KJHttp http = new KJHttp(config);
                HttpParams params = new HttpParams();
                // The token goes in the cookie header. The requested flag is the opposite of the
                // current one: a current flag of "0" sends 1, and any other value sends 0.
                params.putHeaders("cookie", JyUIHelper.getToken(context));
                params.put("goods_id",p.getGoods_id());
                params.put("flag",p.getFavorite_flag().equals("0") ? 1 : 0);
                http.post(InterFace.JY_COLLECT_OPT,params,new HttpCallBack(){
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            JSONObject object = new JSONObject(t);
                            Object status = object.get("status");
                            // Only status "1" changes the label, and the entity's flag with it so
                            // the next tap sends the other flag. Any other status, or a failed
                            // request, leaves the label unchanged and shows no message.
                            if("1".equals(status.toString())){
                                // The new label is chosen from the label's current text, not from
                                // the flag. If the label reads 收藏, it becomes 取消收藏, the flag
                                // becomes "1" and 收藏成功 is shown. Otherwise the label becomes 收藏,
                                // the flag becomes "0" and 取消成功 is shown. p is the entity held in
                                // child, so the new flag carries over to later binds of this row.
                                if(finalHolder.tv_common_collection.getText().toString().equals("收藏")){
                                    finalHolder.tv_common_collection.setText("取消收藏");
                                    p.setFavorite_flag("1");
                                    ViewInject.toast("收藏成功");
                                }else{
                                    finalHolder.tv_common_collection.setText("收藏");
                                    p.setFavorite_flag("0");
                                    ViewInject.toast("取消成功");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int t, String strMsg) {
                        super.onFailure(t, strMsg);
                    }
                });
            }
        });
        // Sends the same broadcast action and "data" extra as the flat adapters. Unlike them, it
        // does not append to goodsEntityList, so after a rebind the icon shows as added only if
        // the goods has reached that list some other way.
        hodler.lv_common_tittle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("activity_jy_test_data");
                intent.putExtra("data", p);
                context.sendBroadcast(intent);
                finalHolder.lv_common_tittle.setClickable(false);
                finalHolder.lv_common_tittle.setImageResource(R.mipmap.jy_test_add_check);
            }
        });
        // Set after setOnClickListener, since that call makes the view clickable again.
        if (itemList.contains(p.getGoods_id())) {
            hodler.lv_common_tittle.setClickable(false);
            hodler.lv_common_tittle.setImageResource(R.mipmap.jy_test_add_check);
        } else {
            hodler.lv_common_tittle.setClickable(true);
            hodler.lv_common_tittle.setImageResource(R.mipmap.jy_test_add);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group and child views share this holder class but fill different fields. Group rows fill
     * tv_item_tittle, lv_item_tittle and item_test_disease, and child rows fill the other four.
     */
    class Hodler {
        public TextView tv_item_tittle;
        public ImageView lv_item_tittle;
        public TextView tv_common_tittle;
        public TextView tv_common_collection;
        public ImageView lv_common_tittle;
        public LinearLayout div_common_item;
        public LinearLayout item_test_disease;
    }
}
