/*
 * Shows the goods from JY_USED_GOODS as one list, with the "used" group first and the "common"
 * group after it. Tapping a row opens Activity_jy_test_detail. inData runs on view creation, on
 * pull-down with type set to 1, and on an Activity_jy_test_item broadcast that also replaces
 * goodsEntityList. After a good reply it stores the size of the used group in JyApplication under
 * "usedSize". The tv_common_collection click sends a flag chosen from the row's favorite_flag to
 * JY_COLLECT_OPT and reloads on an OK msg. Each adapter gets mOnClickListener and the current
 * goodsEntityList.
 */
package com.dalsavex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalsavex.R;
import com.dalsavex.ui.JyApplication;
import com.dalsavex.ui.activity.Activity_jy_test_detail;
import com.dalsavex.ui.adapter.AdapterTestCommon;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.constant.Actions;
import com.dalsavex.ui.constant.Constant;
import com.dalsavex.ui.utils.JyGoodsInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.EmptyLayout;
import com.dalsavex.ui.widget.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import com.dalsavex.ui.constant.InterFace;

public class FragmentTestCommon extends TitleBarFragment implements AdapterView.OnItemClickListener {

    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Filled in initWidget and read by the reply handler and by onItemClick.
     */
    ListView mListView;
    /**
     * null until a reply with status "1" has been parsed.
     */
    AdapterTestCommon adapterTestCommon;

    @Override
    public void setupActions(List<String> param) {
        super.setupActions(param);
        // Adds the Activity_jy_test_item action name to param, the same name handleBroadcast
        // checks.
        param.add(Actions.ActionEnum.Activity_jy_test_item.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.Activity_jy_test_item.name())) {
            // Replaces goodsEntityList with the broadcast's "data" extra, which is null if
            // the extra is absent, then reloads. That list goes to the next adapter.
            goodsEntityList = (List<JyGoodsInfo.JyGoodsEntity>) intent.getSerializableExtra("data");
            inData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial load runs with type 0, so it never ends a refresh.
        inData();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so container's layout params are not applied.
        return View.inflate(getActivity(), R.layout.fragment_jy_test_common, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOnItemClickListener(this);

        //no pull-up loading, only pull-down refresh
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Set before the call so the reply ends the pull-down animation, here and on every
                // later load.
                type = 1;
                inData();
            }

            // Does nothing, because pull-load is disabled.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 0 until the first pull-down, then 1 for the fragment's lifetime.
     */
    int type = 0;
    /**
     * An empty list at first. Broadcasts replace it, and each new adapter receives it.
     */
    List<JyGoodsInfo.JyGoodsEntity> goodsEntityList = new ArrayList<>();
    /**
     * Passed into every AdapterTestCommon. Only a click on tv_common_collection is handled.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_common_collection:
                    // The view's tag must carry the row's JyGoodsEntity.
                    final JyGoodsInfo.JyGoodsEntity jyGoodsEntity = (JyGoodsInfo.JyGoodsEntity) v.getTag();
                    HttpConfig httpConfig = new HttpConfig();
                    httpConfig.cacheTime = 0;
                    KJHttp kjh = new KJHttp(httpConfig);
                    HttpParams params = new HttpParams();
                    params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
                    // goods_id names the goods whose collection state is being changed.
                    params.put("goods_id", jyGoodsEntity.getGoods_id());
                    // The flag sent is the opposite of the row's state. A favorite_flag of "0"
                    // sends flag 1, and any other value, such as "1", sends flag 0.
                    if (jyGoodsEntity.getFavorite_flag().equals("0")) {
                        params.put("flag", 1);
                    } else {
                        params.put("flag", 0);
                    }
                    kjh.post(InterFace.JY_COLLECT_OPT, params, new HttpCallBack() {
                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // Failure is ignored, and the list is not reloaded.
                            super.onFailure(errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                JSONObject jsonObject = new JSONObject(t);
                                // The list reloads only when msg equals Constant.OK.
                                if (Constant.OK.equals(jsonObject.get("msg"))) {
                                    inData();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }
    };

    private void inData() {
        HttpConfig httpConfig = new HttpConfig();
        // With cacheTime 0, every load asks the server again.
        httpConfig.cacheTime = 0;
        KJHttp kjh = new KJHttp(httpConfig);
        HttpParams params = new HttpParams();
        // The request carries only the cookie header.
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        kjh.post(InterFace.JY_USED_GOODS, params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                mEmptyLayout.dismiss();
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mEmptyLayout.dismiss();
                // type stays 1 after the first pull-down, so later loads from clicks or broadcasts
                // also end the refresh, whatever the reply.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // This is read before the status check. A missing "data" key or a value of
                    // another type throws JSONException, which is caught below.
                    JSONObject jo = jsonObject.getJSONObject("data");
                    // The data object is logged at error level before the status check.
                    Log.e(" used_goods", jo.toString());
                    // status is compared after toString(), so a numeric 1 and the string "1" both
                    // pass. Any other status leaves the old list.
                    if ("1".equals(jsonObject.get("status").toString())) {
                        JyGoodsInfo jyGoodsInfo = new JyGoodsInfo();
                        JyParser.doObjToEntity(jyGoodsInfo, jo);
                        // Used rows come first and common rows after them. With 2 used and 3
                        // common there are 5 rows, and rows 0 and 1 come from the used group.
                        List<JyGoodsInfo.JyGoodsEntity> list = new ArrayList<>();
                        list.addAll(jyGoodsInfo.getUsed());
                        list.addAll(jyGoodsInfo.getCommon());

                        // Stores the used-group size, 2 in the example above, which is also the
                        // index of the first common row in the combined list.
                        JyApplication.putValue("usedSize", jyGoodsInfo.getUsed().size());

                        adapterTestCommon = new AdapterTestCommon(mListView, list, R.layout.item_test_common, mOnClickListener, goodsEntityList);
                        // A fresh adapter replaces the old one on each good reply, instead of the
                        // old one being updated.
                        mListView.setAdapter(adapterTestCommon);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position must fall after the header views and within the combined list. With one
        // header, position 1 is row 0.
        if ((position > mListView.getHeaderViewsCount() - 1) && (position - mListView.getHeaderViewsCount() < adapterTestCommon.getCount())) {
            JyGoodsInfo.JyGoodsEntity jyGoodsEntity = (JyGoodsInfo.JyGoodsEntity) adapterTestCommon.getItem(position - mListView.getHeaderViewsCount());
            Intent i = new Intent(getActivity(), Activity_jy_test_detail.class);
            // The row's goods id is passed under "goodId", the only extra the detail screen gets
            // here.
            i.putExtra("goodId", jyGoodsEntity.getGoods_id());
            startActivity(i);
        }
    }
}
