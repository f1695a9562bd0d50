/*
 * Shows a bill list: a pull-to-refresh list that loads page 1 of the payment records when its view
 * is created and again on each pull-down, then builds a new adapter from each successful reply.
 * initWidget wires the inner ListView and the pull listener. indata posts the request with the
 * stored cookie. Its callbacks hide the empty layout, close the pull indicator once a pull has
 * happened, and parse the reply. The type field carries the "a pull has happened" flag from the
 * pull listener to those callbacks.
 */
package com.dalsavex.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.AdapterReckoningList;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.constant.Constant;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyReckoningInfo;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.EmptyLayout;
import com.dalsavex.ui.widget.PullToRefreshList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import com.dalsavex.ui.constant.InterFace;

/**
 * 帐单界面
 */

public class FragmentJyReckoningList extends TitleBarFragment {

    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    ListView listView;
    AdapterReckoningList adapterReckoningList;
    /**
     * Stays 0 until the first pull-down, when the pull listener sets it to 1 so the HTTP callbacks
     * close the pull indicator.
     */
    int type = 0;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflated with a null root, so the container's layout params are not applied to the
        // layout's root.
        return View.inflate(getActivity(), R.layout.fragment_jy_reckoning_listview, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The adapter goes on this inner ListView, not on the pull wrapper.
        listView = mRefreshLayout.getRefreshView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT)); // 设置分割线透明
        mRefreshLayout.setPullLoadEnabled(false); // 禁止滚动到底部自动加载
        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        type = 1;
                        // Reloads the same first page; nothing here pages further, since pull-up
                        // loading is disabled and its handler is empty.
                        indata();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    }
                });
    }

    private void indata() {
        HttpConfig config = new HttpConfig();
        // A cache time of 0 makes each load go to the server instead of reusing a cached response.
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        // The token from JyUIHelper is sent as the whole cookie header value.
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        // Page 1 is always requested, so only the first page is ever shown.
        params.put("p", 1);
        kjh.post(InterFace.JY_PAYMENT_MLIST, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // The empty layout is hidden on failure too, leaving whatever list was last shown
                // in place.
                mEmptyLayout.dismiss();
                if (type == 1)
                    mRefreshLayout.onPullDownRefreshComplete();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mEmptyLayout.dismiss();
                // type only turns 1 after the first pull-down and is never reset, so from then on
                // every load, whatever its reply, also closes the pull indicator.
                if (type == 1)
                    mRefreshLayout.onPullDownRefreshComplete();
                try {
                    JSONObject obj = new JSONObject(t);
                    // "data" must be a JSON object; a missing key or any other type ends in the
                    // JSONException catch.
                    JSONObject data = obj.getJSONObject("data");
                    Log.e("payment/mlist", data.toString());
                    // obj.get throws JSONException when "msg" is absent. Any msg other than
                    // Constant.OK leaves the current list as it was.
                    if (Constant.OK.equals(obj.get("msg"))) {
                        JyReckoningInfo jyReckoningInfo = new JyReckoningInfo();
                        JyParser.doObjToEntity(jyReckoningInfo, data);
                        // Each successful load replaces the previous adapter, so the list shows
                        // exactly this reply's records.
                        adapterReckoningList = new AdapterReckoningList(listView, jyReckoningInfo.getData(), R.layout.item_reckoning_list);
                        listView.setAdapter(adapterReckoningList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load once the fragment's view exists.
        indata();
    }
}
