/*
 * Lists expired coupons. After the view is created, and again on each pull-down, it posts the
 * stored token to the tickets endpoint. When the reply's status is "1", it parses the data into
 * JyCouponInfo and shows getOverdue().getList() through a new adapter. Tapping a coupon image
 * toggles that coupon in or out of jyCouponListEntityList, which is handed to each adapter. The
 * type field marks pull-triggered loads so the refresh indicator can be closed.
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
import com.dalsavex.ui.adapter.AdapterCouponOverdue;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.constant.Constant;
import com.dalsavex.ui.constant.InterFace;
import com.dalsavex.ui.utils.JyCouponInfo;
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

public class FragmentCouponOverdue extends TitleBarFragment {

    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    private ListView mListView;
    /**
     * 0 for the first load, set to 1 on pull-down and never reset. After the first pull, every
     * later load also closes the refresh indicator.
     */
    int type = 0;

    AdapterCouponOverdue adapterCouponOverdue;

    /**
     * Selected coupons. The same list instance is passed to every adapter created by later loads.
     */
    List<JyCouponInfo.JyCouponEntity.JyCouponListEntity> jyCouponListEntityList = new ArrayList<>();

    public static FragmentCouponOverdue newInstance() {
        return new FragmentCouponOverdue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inData();

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The view's tag must be the coupon entity. Its counter goes up on each tap: odd
                // means selected, even means deselected. From 0, a tap gives 1 and adds the
                // coupon; a second tap gives 2 and removes it.
                case R.id.iv_coupon_img:
                    JyCouponInfo.JyCouponEntity.JyCouponListEntity  jyCouponListEntity =  (JyCouponInfo.JyCouponEntity.JyCouponListEntity)v.getTag();
                    jyCouponListEntity.setChecked(jyCouponListEntity.getChecked() + 1);
                    if(jyCouponListEntity.getChecked() % 2 == 0) {
                        jyCouponListEntityList.remove(jyCouponListEntity);
                    } else {
                        jyCouponListEntityList.add(jyCouponListEntity);
                    }
                    adapterCouponOverdue.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_jy_coupon_un_used, null);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initWidget(View parent) {
        super.initWidget(parent);
        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // 设置是否可以上拉加载
        mRefreshLayout.setPullLoadEnabled(false);

        // 设置下拉刷新的监听
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                type = 1;
                inData();
            }

            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });

    }

    private void inData() {
        // Builds a new client with a zero cache time on each call. The token travels under the
        // header name held in Constant.TOKEN.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.putHeaders(Constant.TOKEN, JyUIHelper.getToken(getActivity()));

        kjh.post(InterFace.JY_ALL_TICKETS, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg ) {
                super.onFailure(errorNo, strMsg);
                // On failure the overlay is still dismissed and a pull refresh is closed, so the
                // list just keeps its old content.
                mEmptyLayout.dismiss();
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mEmptyLayout.dismiss();
                // Closes the indicator only for pull-triggered loads, whatever the reply.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // data must be a JSON object; a missing key or a value of another type ends in
                    // the JSONException handler.
                    JSONObject data = jsonObject.getJSONObject("data");
                    Log.e(" Api/newReport", data.toString());
                    // Read through toString, so a numeric 1 and the string "1" both match. With
                    // any other status the current adapter stays in place.
                    String status = jsonObject.get("status").toString();
                    if ("1".equals(status)) {
                        JyCouponInfo jyCouponInfo = new JyCouponInfo();
                        JyParser.doObjToEntity(jyCouponInfo, data);
                        // Each successful load replaces the adapter rather than updating the old
                        // one.
                        adapterCouponOverdue = new AdapterCouponOverdue(mListView, jyCouponInfo.getOverdue().getList(),
                                R.layout.item_coupon_used, mOnClickListener, jyCouponListEntityList);
                        // 创建并设置Adapter
                        mListView.setAdapter(adapterCouponOverdue);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
