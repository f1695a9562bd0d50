/*
 * Fetches new reports from JY_NEW_REPORT and shows them in a pull-to-refresh ListView. A tapped
 * row opens as a web page in WebViewCommonActivity. onViewCreated triggers the first inData call,
 * and every pull-down sets type to 1 and calls it again. inData sends the cookie token with page 1
 * and dismisses the empty layout on success or failure. It replaces the adapter only when msg
 * equals Constant.OK. onItemClick reads that adapter, so positions are offset by the list's header
 * count.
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
import com.dalsavex.ui.adapter.AdapterReportNewList;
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

public class FragmentReportNew extends TitleBarFragment implements AdapterView.OnItemClickListener {

    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Assigned in initWidget. Used by the reply handler to set adapters and by onItemClick to
     * offset headers.
     */
    ListView mListView;
    /**
     * null until the first reply with an OK msg. Each later OK reply swaps in a fresh adapter.
     */
    AdapterReportNewList adapterReportNewList;

    @Override
    public void setupActions(List<String> param) {
        // No actions are registered beyond what super adds.
        super.setupActions(param);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial request goes out with type 0, so its callbacks leave the refresh indicator
        // alone.
        inData();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent view, so container's layout params are not
        // applied.
        return View.inflate(getActivity(), R.layout.fragment_jy_report_new, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mListView = mRefreshLayout.getRefreshView();
        // Row separators are drawn transparent.
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOnItemClickListener(this);

        //no pull-up loading, only pull-down refresh
        mRefreshLayout.setPullLoadEnabled(false);
        // Only the pull-down callback does anything. It reuses inData, so a refresh and the first
        // load send the same request.
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Setting type before the call is what makes the reply end the pull-down
                // animation.
                type = 1;
                inData();
            }

            // Does nothing, since pull-load was turned off just above.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Shared flag that starts at 0, becomes 1 on the first pull-down and is never set back.
     */
    int type = 0;

    private void inData() {
        HttpConfig httpConfig = new HttpConfig();
        // cacheTime 0 keeps the library from answering with a stored response.
        httpConfig.cacheTime = 0;
        KJHttp kjh = new KJHttp(httpConfig);
        HttpParams params = new HttpParams();
        // The session token is sent as the cookie header.
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        // Always page 1. There is no paging here.
        params.put("p", 1);

        kjh.post(InterFace.JY_NEW_REPORT, params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Failure also hides the empty layout and leaves the current rows on screen.
                mEmptyLayout.dismiss();
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mEmptyLayout.dismiss();
                // type turns 1 on the first pull-down and stays 1, so every later load, whatever
                // its reply, also ends the refresh. The initial load from onViewCreated runs with 0
                // and does not.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // This is read before the msg check. A missing "data" key, or a value that is
                    // not a JSON object, throws JSONException, which is caught below, leaving the
                    // list as it was.
                    JSONObject jo = jsonObject.getJSONObject("data");
                    // The data object is logged at error level.
                    Log.e(" Api/newReport", jo.toString());
                    // The adapter is rebuilt only when msg equals Constant.OK. Otherwise the
                    // previous list stays.
                    if (Constant.OK.equals(jsonObject.get("msg"))) {
                        JyReportInfo jyReportInfo = new JyReportInfo();
                        JyParser.doObjToEntity(jyReportInfo, jo);
                        // A new AdapterReportNewList is built over getData() with the new-report
                        // row layout.
                        adapterReportNewList = new AdapterReportNewList(mListView, jyReportInfo.getData(), R.layout.item_report_new_list);
                        mListView.setAdapter(adapterReportNewList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This accepts positions from the header count up to header count plus adapter count minus
        // one. With two headers and five rows, positions 2 through 6 map to rows 0 through 4.
        if ((position > mListView.getHeaderViewsCount() - 1) && (position - mListView.getHeaderViewsCount() < adapterReportNewList.getCount())) {
            JyReportInfo.JyReportEntity jyReportEntity = adapterReportNewList.getItem(position - mListView.getHeaderViewsCount());
            Intent i = new Intent(getActivity(), WebViewCommonActivity.class);
            i.putExtra("title", jyReportEntity.getProject_name());
            // rid in the URL is the row's r_id, appended after JY_INTERFACE and "Web/report?rid=".
            // The extras carry the project name as "title" and this URL as "url".
            i.putExtra("url", InterFace.JY_INTERFACE + "Web/report?rid=" + jyReportEntity.getR_id());
            getActivity().startActivity(i);
        }
    }
}
