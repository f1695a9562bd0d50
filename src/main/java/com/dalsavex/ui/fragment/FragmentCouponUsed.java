/*
 * Lists the used coupons from the same coupon endpoint in a pull-to-refresh list, with rows the
 * user can mark. inData runs once from onViewCreated and again on each pull-down. It posts with
 * the stored token as a cookie header. When msg equals Constant.OK, it parses data into a
 * JyCouponInfo and shows its used list through a new AdapterCouponUsed. Marks live in
 * jyCouponListEntityList, which the fragment, each adapter and mOnClickListener share; each tap
 * adds or removes an entry and redraws the rows.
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
import com.dalsavex.ui.adapter.AdapterCouponUsed;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.constant.Constant;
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

public class FragmentCouponUsed extends TitleBarFragment{
    /**
     * This is 0 on the first load. A pull-down sets it to 1 and it stays 1, so every later load,
     * whatever its reply, calls onPullDownRefreshComplete.
     */
    int type = 0;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    private ListView mListView;
    AdapterCouponUsed adapterCouponUsed;
    /**
     * Marked entries. This list is shared with every adapter built here and is not cleared between
     * reloads.
     */
    List<JyCouponInfo.JyCouponEntity.JyCouponListEntity> jyCouponListEntityList = new ArrayList<JyCouponInfo.JyCouponEntity.JyCouponListEntity>();

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs with type 0, so its reply does not touch the refresh indicator.
        inData();
    }



    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_jy_coupon_used, null);
    }


    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Assigned only here; onSuccess needs it to attach the adapter.
        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Pull-up loading is disabled, so only the pull-down callback issues requests.
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                type = 1;
                inData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
    }
    private void inData(){
        // A new config with zero cache time is made per request, so a refresh is not answered from
        // the cache.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjHttp = new KJHttp(config);
        HttpParams params = new HttpParams();
        // The stored token is sent as is, as the cookie header value.
        params.putHeaders("cookie",JyUIHelper.getToken(getActivity()));
        kjHttp.post(InterFace.JY_ALL_TICKETS,params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure the empty layout is hidden and the list keeps its current adapter.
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
                    // data must be a JSON object before msg is checked. A missing key or a value of
                    // another type lands in the catch and leaves the list unchanged.
                    JSONObject data= jsonObject.getJSONObject("data");
                    Log.e(" Api/newReport", data.toString());
                    // Any other msg value keeps the current adapter.
                    if(Constant.OK.equals(jsonObject.get("msg"))){
                        JyCouponInfo jyCouponInfo = new JyCouponInfo();
                        JyParser.doObjToEntity(jyCouponInfo, data);
                        // Every matching reply gets a fresh adapter over the used list, which
                        // reuses the same click listener and marked-entries list.
                        adapterCouponUsed = new AdapterCouponUsed(mListView,
                                jyCouponInfo.getUsed().getList(), R.layout.item_coupon_used,mOnClickListener,jyCouponListEntityList);
                        mListView.setAdapter(adapterCouponUsed);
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
            switch(v.getId()){
                // Only taps on iv_coupon_img act, and the view's tag must hold the row's entity
                // for the cast below.
                case R.id.iv_coupon_img:
                    JyCouponInfo.JyCouponEntity.JyCouponListEntity jyCouponListEntity = (JyCouponInfo.JyCouponEntity.JyCouponListEntity) v.getTag();
                    // The parity of the tap count decides the mark. 0 becomes 1, which is odd, and
                    // the entry is added; 1 becomes 2, which is even, and it is removed. Repeated
                    // taps therefore toggle.
                    jyCouponListEntity.setChecked(jyCouponListEntity.getChecked() + 1);
                    if(jyCouponListEntity.getChecked() % 2 == 0){
                        jyCouponListEntityList.remove(jyCouponListEntity);
                    }else{
                        jyCouponListEntityList.add(jyCouponListEntity);
                    }
                    // Redraws the rows with the new mark, using the adapter from the last matching
                    // reply.
                    adapterCouponUsed.notifyDataSetChanged();
                    break;
            }
        }
    };
}
