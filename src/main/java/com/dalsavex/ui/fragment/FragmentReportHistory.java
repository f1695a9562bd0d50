/*
 * Loads the user's report list from JY_LIST_REPORT into a pull-to-refresh ListView and opens a
 * tapped report in WebViewCommonActivity. inData runs first from onViewCreated and again on each
 * pull-down, which sets type to 1 first. Each run posts the token as a cookie header and asks for
 * page 1. It dismisses the empty layout on any reply and builds a new adapter only when msg is OK.
 * onItemClick maps list positions to rows of that adapter, skipping header views.
 */
package com.dalsavex.ui.fragment;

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
import com.dalsavex.ui.activity.WebViewCommonActivity;
import com.dalsavex.ui.adapter.AdapterReportHistoryList;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.constant.Constant;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyReportInfo;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.EmptyLayout;
import com.dalsavex.ui.widget.PullToRefreshList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import com.dalsavex.ui.constant.InterFace;

public class FragmentReportHistory extends TitleBarFragment implements AdapterView.OnItemClickListener {

    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Set in initWidget from the refresh layout. The inData callbacks and onItemClick both use it.
     */
    ListView mListView;
    /**
     * Stays null until a reply with an OK msg arrives. After that, each OK reply replaces it with
     * a new instance.
     */
    AdapterReportHistoryList adapterReportHistoryList;

    /**
     * Only calls super and adds no action of its own.
     */
    @Override
    public void setupActions(List<String> param) {
        super.setupActions(param);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts as soon as the view exists. type is still 0, so its reply does not
        // call onPullDownRefreshComplete.
        inData();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params are taken from container.
        return View.inflate(getActivity(), R.layout.fragment_jy_report_history, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mListView = mRefreshLayout.getRefreshView();
        // A transparent drawable hides the line between rows.
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOnItemClickListener(this);

        //no pull-up loading, only pull-down refresh
        mRefreshLayout.setPullLoadEnabled(false);
        // Pull-down is the only gesture that reloads. It goes through the same inData as the first
        // load.
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // This must be set before inData so that the reply's callbacks end the refresh
                // indicator.
                type = 1;
                inData();
            }

            // Left empty because pull-up loading is disabled above.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 0 until the first pull-down, then 1 for the rest of the fragment's life. Only the callbacks
     * in inData read it.
     */
    int type = 0;

    private void inData() {
        HttpConfig httpConfig = new HttpConfig();
        // With cacheTime 0, a cached response is not reused, so every call asks the server again.
        httpConfig.cacheTime = 0;
        KJHttp kjh = new KJHttp(httpConfig);
        HttpParams params = new HttpParams();
        // The token from JyUIHelper goes out as the raw cookie header value.
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        // The page is fixed at 1. Only one page is ever requested, since there is no pull-up load.
        params.put("p", 1);

        kjh.post(InterFace.JY_LIST_REPORT, params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure the empty layout is dismissed too, and the list keeps the rows it
                // already showed.
                mEmptyLayout.dismiss();
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mEmptyLayout.dismiss();
                // type is set to 1 on the first pull-down and never reset, so from then on every
                // load, whatever its reply, also ends the refresh. The first load, with type 0,
                // does not.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // "data" is read before msg is checked. A response without it, or with a value
                    // that is not a JSON object, throws JSONException, which is caught below, and
                    // nothing changes.
                    JSONObject jo = jsonObject.getJSONObject("data");
                    // The data object is logged at error level on every successful parse.
                    Log.e(" Api/listReport", jo.toString());
                    // Only an OK msg replaces the list. Any other msg, or a failure, keeps the old
                    // list.
                    if (Constant.OK.equals(jsonObject.get("msg"))) {
                        JyReportInfo jyReportInfo = new JyReportInfo();
                        JyParser.doObjToEntity(jyReportInfo, jo);
                        // The adapter is rebuilt from getData() instead of being updated in place,
                        // then set on the list.
                        adapterReportHistoryList = new AdapterReportHistoryList(mListView, jyReportInfo.getData(), R.layout.item_report_history_list);
                        mListView.setAdapter(adapterReportHistoryList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index must be at least the header count and, after the header count is subtracted,
        // below the adapter count. For example, with one header, position 0 is the header and is
        // ignored, and position 3 becomes row 2, which is accepted only if the adapter holds three
        // or more rows.
        if ((position > mListView.getHeaderViewsCount() - 1) && (position - mListView.getHeaderViewsCount() < adapterReportHistoryList.getCount())) {
            JyReportInfo.JyReportEntity jyReportEntity = adapterReportHistoryList.getItem(position - mListView.getHeaderViewsCount());
            Intent i = new Intent(getActivity(), WebViewCommonActivity.class);
            i.putExtra("title", jyReportEntity.getProject_name());
            // The URL is JY_INTERFACE followed by "Web/report?rid=" and the row's r_id, so an r_id
            // of 42 ends in "Web/report?rid=42". The project name becomes the page title.
            i.putExtra("url", InterFace.JY_INTERFACE + "Web/report?rid=" + jyReportEntity.getR_id());
            getActivity().startActivity(i);
        }
    }
}
