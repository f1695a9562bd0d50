/*
 * Fetches the common goods from the JY_COMMON_GOODS endpoint and lists them by group in an
 * expandable list that refreshes on pull-down. initWidget builds the list and refresh listener,
 * and inData posts the request and rebuilds the data on a status "1" reply. Loads are triggered
 * from onViewCreated, from pull-down, and from the Activity_jy_test_item broadcast, whose "data"
 * list becomes goodsEntityList for the next adapter. mParentList and mChildList are cleared and
 * refilled together so that group and child indexes match.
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

public class FragmentTestItem extends TitleBarFragment {
    /**
     * Injected by the kjframe BindView annotation from the empty_layout id; dismissed whenever a
     * request finishes.
     */
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    private PullToExpandRefreshList mRefreshLayout;
    ExpandableListView listView;
    private List<JyGoodsInfo> mParentList;
    /**
     * Holds one child list per entry of mParentList, at the same index.
     */
    private List<List<JyGoodsInfo.JyGoodsEntity>> mChildList;
    AdapterTestDiseaseExpand adapterTestItemExpand;
    /**
     * 1 once the user has pulled down, and never set back to 0, so every later load closes the
     * pull indicator as well.
     */
    int type = 0;
    /**
     * Empty until a broadcast delivers a list, and passed as is to each new adapter.
     */
    List<JyGoodsInfo.JyGoodsEntity> goodsEntityList = new ArrayList<>() ;
    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // Adds the broadcast action name to the actions list handed to the base class; the same
        // name is checked in handleBroadcast.
        actions.add(Actions.ActionEnum.Activity_jy_test_item.name());
    }
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if(intent.getAction().equals(Actions.ActionEnum.Activity_jy_test_item.name())){
            // Unchecked cast of the serialized extra. It replaces the previous list entirely
            // before the reload.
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
        return View.inflate(getActivity(), R.layout.fragment_jy_test_item,
                null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mRefreshLayout = (PullToExpandRefreshList) parentView
                .findViewById(R.id.listview);
        listView = mRefreshLayout.getRefreshView() ;
        // A transparent colour, so the dividers are invisible.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Passing null hides the group expand indicator icon.
        listView.setGroupIndicator(null);
        mParentList = new ArrayList<>();
        mChildList = new ArrayList<>() ;
        // Pull-up loading is turned off; only pull-down reloads.
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>(){

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ExpandableListView> refreshView) {
                // Flags the load as pull-triggered so the callbacks end the refresh animation.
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
        // Cache time 0 stops a cached reply from being reused, so each call reaches the server.
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);

        HttpParams params = new HttpParams();
        // The saved token goes in the cookie header.
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        kjh.post(InterFace.JY_COMMON_GOODS, params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed request changes no data, so the current groups remain visible.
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
                    // A missing "data" key or a non-array value throws a JSONException, caught
                    // below.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<JyGoodsInfo> mList = new ArrayList<JyGoodsInfo>();
                    Log.e(" common_goods" , jsonArray.toString());
                    // Text comparison accepts both 1 and "1". A reply without "status" throws
                    // JSONException.
                    if("1".equals(jsonObject.get("status").toString())) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JyGoodsInfo entity = new JyGoodsInfo();

                            // Non-object elements cause a ClassCastException that the catch below
                            // does not cover.
                            JyParser.doObjToEntity(entity, (JSONObject) jsonArray.get(i));
                            mList.add(entity);
                        }
                        // Clearing happens after parsing finishes, so a failed parse keeps the old
                        // groups.
                        mParentList.clear();
                        mChildList.clear();
                        // One child list per group, copied from its goods. Example: two groups
                        // holding 3 and 1 goods give mChildList entries of sizes 3 and 1.
                        for (int i = 0; i < mList.size(); i++) {
                            List<List<JyGoodsInfo.JyGoodsEntity>> listGroup = new ArrayList<>() ;
                            mParentList.add(mList.get(i));
                            List<JyGoodsInfo.JyGoodsEntity> list = new ArrayList<>() ;
                            list.addAll(mList.get(i).getGoods());
                            listGroup.add(list);
                            mChildList.addAll(listGroup);
                        }
                        // Rebuilt on every load to pass the current goodsEntityList.
                        adapterTestItemExpand = new AdapterTestDiseaseExpand(getActivity(), mParentList,mChildList , goodsEntityList);
                        listView.setAdapter(adapterTestItemExpand);
                    }
                } catch (JSONException e) {
                    // Only logged; the displayed data is not changed.
                    e.printStackTrace();
                }
            }

        });

    }
}
