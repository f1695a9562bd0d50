/*
 * Shows the unused coupons from the coupon endpoint in a pull-to-refresh list and lets the user
 * mark rows. inData runs once from onViewCreated and again on each pull-down. It posts with the
 * stored token as a cookie header. When the status is "1", it parses data into a JyCouponInfo and
 * shows its un_used list through a new AdapterCouponUnUsed. The fragment, each adapter and
 * mOnClickListener share jyCouponListEntityList, the list of marked entries; a tap adds or removes
 * an entry there and redraws the rows.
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
import com.dalsavex.ui.adapter.AdapterCouponUnUsed;
import com.dalsavex.ui.base.PullToRefreshBase;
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
import com.dalsavex.ui.constant.InterFace;

public class FragmentCouponUnUsed extends TitleBarFragment {
    /**
     * This is 0 for the first load and becomes 1 after a pull-down. It is never reset, so every
     * later load, whatever its reply, also ends the pull-down state.
     */
    int type = 0;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    private ListView mListView;
    AdapterCouponUnUsed adapterCouponUnUsed;
    /**
     * Marked entries. The same list object is handed to every adapter built in onSuccess and is
     * never cleared, so marks made before a reload stay in it.
     */
    List<JyCouponInfo.JyCouponEntity.JyCouponListEntity> jyCouponListEntityList = new ArrayList<JyCouponInfo.JyCouponEntity.JyCouponListEntity>();

    public static FragmentCouponUnUsed newInstance() {
        return new FragmentCouponUnUsed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs with type still 0, so its reply leaves the refresh indicator alone.
        inData();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_jy_coupon_un_used, null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // mListView is assigned only here, and onSuccess calls setAdapter on it.
        mListView = mRefreshLayout.getRefreshView();
        // Fully transparent, so rows show no divider line.
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // With pull-up loading off, only the pull-down callback below starts a request.
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                type = 1;
                inData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void inData() {
        // A fresh config with a zero cache time is built for each call, so a pull-down does not
        // get an earlier cached reply.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjHttp = new KJHttp(config);
        HttpParams params = new HttpParams();
        // The stored token goes out as the raw value of the cookie header.
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        kjHttp.post(InterFace.JY_ALL_TICKETS, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure the empty layout is hidden too, and the list keeps whatever adapter
                // it had.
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
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(t);
                    // data is read before the status check, so a missing data key, or a value that
                    // is not a JSON object, throws JSONException even when the status is a failure.
                    JSONObject data = jsonObject.getJSONObject("data");
                    Log.e(" Api/newReport", data.toString());
                    // toString lets both a numeric 1 and the string "1" pass. A missing status key
                    // throws into the catch, and any other value leaves the current adapter in
                    // place.
                    if ("1".equals(jsonObject.get("status").toString())) {
                        JyCouponInfo jyCouponInfo = new JyCouponInfo();
                        JyParser.doObjToEntity(jyCouponInfo, data);
                        // Each matching reply builds a new adapter over the un_used list and
                        // replaces the old one, passing it the same click listener and
                        // marked-entries list.
                        adapterCouponUnUsed = new AdapterCouponUnUsed(mListView,
                                jyCouponInfo.getUn_used().getList(), R.layout.item_coupon_used, mOnClickListener, jyCouponListEntityList);
                        mListView.setAdapter(adapterCouponUnUsed);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only clicks on div_coupon_img are handled; other ids do nothing.
            switch (v.getId()) {
                case R.id.div_coupon_img:
                    // The cast expects the clicked view's tag to hold that row's
                    // JyCouponListEntity.
                    JyCouponInfo.JyCouponEntity.JyCouponListEntity jyCouponListEntity =
                            (JyCouponInfo.JyCouponEntity.JyCouponListEntity) v.getTag();
                    // The checked counter counts taps, and its parity is the mark. From 0 a tap
                    // gives 1, which is odd, so the entry is added; the next tap gives 2, which is
                    // even, so it is removed.
                    jyCouponListEntity.setChecked(jyCouponListEntity.getChecked() + 1);
                    if (jyCouponListEntity.getChecked() % 2 == 0) {
                        jyCouponListEntityList.remove(jyCouponListEntity);
                    } else {
                        jyCouponListEntityList.add(jyCouponListEntity);

                    }
                    // Redraws the rows with the new mark, using the adapter from the last reply
                    // with status "1".
                    adapterCouponUnUsed.notifyDataSetChanged();
                    break;
            }
        }
    };
}
