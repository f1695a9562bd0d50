/*
 * Shows the message center list fetched from the server, page 1 only, when the view is created and
 * on each pull-down. A reply with status 1 is parsed from its data object into a JyMessageInfo and
 * shown through a new AdapterMessageCenterList. Tapping a row opens a web view screen with that
 * message's title and action. Failures and other statuses leave the current rows in place.
 */
package com.dalsavex.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalsavex.R;
import com.dalsavex.ui.activity.WebViewCommonActivity;
import com.dalsavex.ui.adapter.AdapterMessageCenterList;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.utils.JyMessageInfo;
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

public class FragmentJyMessageList extends TitleBarFragment implements AdapterView.OnItemClickListener {
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    ListView listView;
    AdapterMessageCenterList adapterMessageCenterList;
    /**
     * Set to 1 by the pull-down listener and read by both callbacks to decide whether to close the
     * indicator.
     */
    int type = 0; //0正常 1下拉

    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_jy_message_center, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        listView = mRefreshLayout.getRefreshView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);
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
     * Posts with the saved token as a cookie header and page 1, with cache time set to 0.
     */
    private void indata() {
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        // The page is fixed, so each refresh reloads the first page and never appends further
        // pages.
        params.put("p", 1);
        kjh.post(InterFace.JY_MESSAGE_DATA, params, new HttpCallBack() {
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
                // Closes the indicator only for pull-triggered loads, whatever the reply. type is
                // never reset after the first pull.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                try {
                    JSONObject obj = new JSONObject(doc);
                    // data is read before status is checked, so a reply without it, or with a value
                    // that is not an object, ends in the catch even when status is 1.
                    JSONObject data = obj.getJSONObject("data");
                    Log.e(" Api/getMessages", data.toString());
                    // status is compared as text, so a JSON number 1 and a string "1" both pass.
                    if (obj.get("status").toString().equals("1")) {
                        JyMessageInfo jyMessageInfo = new JyMessageInfo();
                        // The parser fills the info from the data object, not from the whole
                        // reply.
                        JyParser.doObjToEntity(jyMessageInfo, data);
                        // A new adapter is built on each load, so the rows come only from the
                        // latest reply.
                        adapterMessageCenterList = new AdapterMessageCenterList(listView, jyMessageInfo.getData(), R.layout.item_message_center_list);
                        listView.setAdapter(adapterMessageCenterList);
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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header views. With one header, position 0 is skipped and position 2 maps
        // to item 1. The upper bound skips positions past the adapter's items.
        if (position > listView.getHeaderViewsCount() - 1 && position - listView.getHeaderViewsCount() < adapterMessageCenterList.getCount()) {
            JyMessageInfo.JyMessageEntity jyMessageEntity = (JyMessageInfo.JyMessageEntity) adapterMessageCenterList.getItem(position - listView.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), WebViewCommonActivity.class);
            // Both extras come from the message's nested content body: the title becomes "title"
            // and the action becomes "url".
            intent.putExtra("title", jyMessageEntity.getMessage_content().getMessage_body().getTitle());
            intent.putExtra("url", jyMessageEntity.getMessage_content().getMessage_body().getAction());
            startActivity(intent);
        }
    }
}
