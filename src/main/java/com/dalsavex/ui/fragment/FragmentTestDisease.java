/*
 * Loads goods grouped by disease from the JY_DISEASE_GOODS endpoint and shows them in a
 * pull-to-refresh expandable list. initWidget prepares the list, the empty parent and child lists,
 * and the pull-down listener. A load starts in onViewCreated, on each pull-down, and on each
 * Activity_jy_test_item broadcast, which first replaces goodsEntityList with the list it carries.
 * A reply with status "1" rebuilds mParentList and mChildList together and binds a fresh adapter
 * that also receives goodsEntityList.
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
import android.widget.ExpandableListView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.AdapterTestDiseaseExpand;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.constant.Actions;
import com.dalsavex.ui.utils.JyGoodsInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.EmptyLayout;
import com.dalsavex.ui.widget.PullToExpandRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import com.dalsavex.ui.constant.InterFace;

public class FragmentTestDisease extends TitleBarFragment {
    /**
     * Bound to the empty_layout view through the kjframe annotation; both request callbacks
     * dismiss it.
     */
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    private PullToExpandRefreshList mRefreshLayout;
    ExpandableListView listView;
    /**
     * mParentList and mChildList run in parallel: index i of mChildList holds the goods of group
     * i.
     */
    private List<JyGoodsInfo> mParentList;
    private List<List<JyGoodsInfo.JyGoodsEntity>> mChildList;
    AdapterTestDiseaseExpand adapterTestDisease;
    /**
     * Stays 0 until the first pull-down sets it to 1, and nothing resets it. From then on every
     * load also closes the pull indicator, whatever started it.
     */
    int type = 0;
    /**
     * Starts empty, so loads before any broadcast give the adapter an empty list.
     */
    List<JyGoodsInfo.JyGoodsEntity> goodsEntityList = new ArrayList<>() ;
    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // Adds the broadcast action name to the list handed up to the base class; handleBroadcast
        // matches the same name.
        actions.add(Actions.ActionEnum.Activity_jy_test_item.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if(intent.getAction().equals(Actions.ActionEnum.Activity_jy_test_item.name())){
            // The extra is cast unchecked and replaces the whole list. The reload that follows
            // passes it to the new adapter.
            goodsEntityList = (List<JyGoodsInfo.JyGoodsEntity>)intent.getSerializableExtra("data");
            inData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inData();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_jy_test_disease,
                null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mRefreshLayout = (PullToExpandRefreshList) parentView
                .findViewById(R.id.listview);
        listView = mRefreshLayout.getRefreshView() ;
        // A transparent colour: the dividers take space but are not visible.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Null removes the default expand/collapse arrow from each group row.
        listView.setGroupIndicator(null);
        mParentList = new ArrayList<>();
        mChildList = new ArrayList<>() ;
        // Only pull-down is used; onPullUpToRefresh is left empty.
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>(){

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ExpandableListView> refreshView) {
                type = 1;
                inData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });
    }

    private void inData() {
        HttpConfig config = new HttpConfig();
        // A cache time of 0 keeps replies from being reused from the cache, so each load asks the
        // server.
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);

        HttpParams params = new HttpParams();
        // The stored token is sent as the cookie header of the POST.
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        kjh.post(InterFace.JY_DISEASE_GOODS, params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure, mParentList, mChildList and the adapter are left untouched, so the
                // previous list stays on screen.
                mEmptyLayout.dismiss();
                if(type == 1){
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mEmptyLayout.dismiss();
                // Closes the indicator only for pull-triggered loads, whatever the reply.
                if(type == 1){
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // "data" must be present and be a JSON array; a missing key or a value of
                    // another type throws a JSONException, caught below.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<JyGoodsInfo> mList = new ArrayList<JyGoodsInfo>();
                    Log.e(" disease_goods" , jsonArray.toString());

                    // Compared as text so a numeric 1 and a string "1" both match. A missing
                    // "status" key throws JSONException.
                    if("1".equals(jsonObject.get("status").toString())) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JyGoodsInfo entity = new JyGoodsInfo();

                            // Each array element must be a JSON object; any other value throws
                            // ClassCastException, which the JSONException catch does not handle.
                            JyParser.doObjToEntity(entity, (JSONObject) jsonArray.get(i));
                            mList.add(entity);
                        }
                        // The old groups are cleared only after every element has parsed, so an
                        // exception while parsing leaves the previous content shown.
                        mParentList.clear();
                        mChildList.clear();
                        // Each pass adds one copied child list to mChildList, one entry per group.
                        // For example, groups holding 2, 0 and 4 goods give child lists of sizes
                        // 2, 0 and 4 at indexes 0, 1 and 2.
                        for (int i = 0; i < mList.size(); i++) {
                            List<List<JyGoodsInfo.JyGoodsEntity>> listGroup = new ArrayList<>() ;
                            mParentList.add(mList.get(i));
                            List<JyGoodsInfo.JyGoodsEntity> list = new ArrayList<>() ;
                            list.addAll(mList.get(i).getGoods());
                            listGroup.add(list);
                            mChildList.addAll(listGroup);
                        }
                        // A new adapter is built on each load so it carries the latest
                        // goodsEntityList.
                        adapterTestDisease = new AdapterTestDiseaseExpand(getActivity(), mParentList,mChildList , goodsEntityList);
                        listView.setAdapter(adapterTestDisease);
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the list keeps what it showed before.
                    e.printStackTrace();
                }
            }

        });

    }
}
