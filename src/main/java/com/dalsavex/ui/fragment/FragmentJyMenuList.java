/*
 * Shows a notice list fetched from the server, always asking for page 1, when the view is created
 * and on each pull-down. A reply whose msg equals Constant.OK is parsed from its data object into
 * a JyNoticeInfo and shown through a new AdapterMenuList. Any other reply or a failure leaves the
 * current rows in place. Rows have no tap handling here.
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
import com.dalsavex.ui.adapter.AdapterMenuList;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.constant.Constant;
import com.dalsavex.ui.utils.JyNoticeInfo;
import com.dalsavex.ui.utils.JyParser;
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

public class FragmentJyMenuList extends TitleBarFragment {

    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    ListView listView;
    AdapterMenuList adapterMenuList;
    /**
     * Set to 1 by the pull-down listener and read by both callbacks to decide whether to close the
     * indicator.
     */
    int type = 0; //0正常 1下拉

    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_jy_menu_listview, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        listView = mRefreshLayout.getRefreshView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                type = 1;
                indata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * Posts with the saved token as a cookie header and the page number, with cache time set to 0.
     */
    private void indata() {
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        // The page is fixed at 1, so a refresh reloads the first page and never appends further
        // pages.
        params.put("p", 1);
        kjh.post(InterFace.JY_NOTICE_DATA, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String message) {
                super.onFailure(errorNo, message);
                // A failure only hides the empty layout and, after a pull, closes the indicator.
                mEmptyLayout.dismiss();
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String doc) {
                super.onSuccess(doc);
                mEmptyLayout.dismiss();
                // Closes the indicator only for pull-triggered loads, whatever the reply. type
                // stays 1 after the first pull.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                try {
                    JSONObject obj = new JSONObject(doc);
                    // data must be a JSON object; a missing key or a value of another type ends in
                    // the JSONException handler.
                    JSONObject data = obj.getJSONObject("data");
                    Log.e(" Api/getNotice", data.toString());
                    // msg is read with get(), which throws when the key is missing, so that case
                    // also ends in the catch. The comparison is Constant.OK.equals, so msg must
                    // equal that constant exactly.
                    if (Constant.OK.equals(obj.get("msg"))) {
                        JyNoticeInfo jyNoticeInfo = new JyNoticeInfo();
                        // The parser fills the info from the data object, not from the whole
                        // reply.
                        JyParser.doObjToEntity(jyNoticeInfo, data);
                        // A new adapter is built on each load, so the rows come only from the
                        // latest reply.
                        adapterMenuList = new AdapterMenuList(listView, jyNoticeInfo.getData(), R.layout.item_menu_list);
                        listView.setAdapter(adapterMenuList);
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
        indata();
    }

}
