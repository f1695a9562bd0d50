/*
 * Shows completed orders: a pull-to-refresh list that asks the order-list endpoint for page 1 with
 * status 1, both when its view is created and on each pull-down. inData posts that request with
 * the stored cookie. Its callbacks hide the empty layout and close the pull indicator once a pull
 * has happened. When msg equals Constant.OK, they parse the reply into a JyAllOrderInfo and set a
 * fresh AdapterOrderEndList on the list. newInstance packs its argument into the fragment's
 * arguments Bundle under "object" before the fragment is attached.
 */
package com.dalsavex.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.AdapterOrderEndList;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.constant.Constant;
import com.dalsavex.ui.utils.JyAllOrderInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.EmptyLayout;
import com.dalsavex.ui.widget.PullToRefreshList;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import com.dalsavex.ui.constant.InterFace;

/**
 * 订单已完成界面
 */

public class FragmentOrderEnd extends TitleBarFragment {

    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    ListView mListView;
    AdapterOrderEndList adapterOrderEndList;
    /**
     * 0 until the first pull-down, when the pull listener sets it to 1 so the callbacks close the
     * pull indicator.
     */
    int type = 0;

    public static FragmentOrderEnd newInstance(Object object) {
        FragmentOrderEnd fragmentOrderEnd = new FragmentOrderEnd();
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException for an argument that is not Serializable; null passes
        // the cast.
        bundle.putSerializable("object", (Serializable) object);
        fragmentOrderEnd.setArguments(bundle);
        return fragmentOrderEnd;
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load, run once the view exists.
        inData();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflated with a null root, so the container's layout params are not applied.
        return View.inflate(getActivity(), R.layout.fragment_jy_order_end, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The adapter is set on this inner ListView rather than on the pull wrapper.
        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT)); // 设置分割线透明
        mRefreshLayout.setPullLoadEnabled(false); // 禁止滚动到底部自动加载
        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        type = 1;
                        // A pull-down repeats the same page-1 request; pull-up is disabled and its
                        // handler does nothing.
                        inData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    }
                });
    }

    private void inData() {
        HttpConfig config = new HttpConfig();
        // A cache time of 0 sends every load to the server instead of using a cached response.
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        // The stored token from JyUIHelper becomes the whole cookie header.
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        params.put("p", 1);
        // Status 1 picks this screen's orders. The unfinished-orders screen posts the same
        // endpoint with status 0.
        params.put("status", 1);
        kjh.post(InterFace.JY_ORDER_LIST, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Hidden on failure as well, so the previously shown list stays visible.
                mEmptyLayout.dismiss();
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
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
                    // "data" must be a JSON object; a missing key or a value of another type ends
                    // in the JSONException handler.
                    JSONObject data = obj.getJSONObject("data");
                    Log.e(" Api/listOrder", data.toString());
                    // obj.get throws JSONException if "msg" is missing. A msg other than
                    // Constant.OK keeps the current list.
                    if (Constant.OK.equals(obj.get("msg"))) {
                        JyAllOrderInfo jyAllOrderInfo = new JyAllOrderInfo();
                        JyParser.doObjToEntity(jyAllOrderInfo, data);
                        // A new adapter per successful load, so the list matches exactly the
                        // orders in this reply.
                        adapterOrderEndList = new AdapterOrderEndList(mListView, jyAllOrderInfo.getData(), R.layout.item_order_end_list);
                        mListView.setAdapter(adapterOrderEndList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
