/*
 * Paged list screen: a ListView with a footer and a TipsLayout, filled page by page from the
 * subclass's loadDatas. Each load request is a MSG_BACK_LOAD_DATA message, sent by reLoadData, the
 * footer tap, the tips refresh button or a scroll to the end. handleBackgroundMessage raises
 * mPageIndex, calls loadDatas and answers with MSG_UI_* messages, which handleUiMessage turns into
 * adapter, footer and tips-layout changes. Null from loadDatas means failure, an empty list means
 * no rows, and a list shorter than PAGE_SIZE means the last page. mPageIndex and mHasLoadAllData
 * are shared by both handlers.
 */
package com.dalsavex.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.fragment.BaseWorkerFragment;
import com.dalsavex.ui.widget.LoadingView;
import com.dalsavex.ui.widget.TipsLayout;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseWorkerFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Background request code; the MSG_UI_* codes below are the replies handleBackgroundMessage
     * sends back to handleUiMessage.
     */
    protected static final int MSG_BACK_LOAD_DATA = 0x2000;
    public static final int MSG_UI_START_LOADING = 0x1000;
    public static final int MSG_UI_LOAD_SUCCESS = 0x1001;
    public static final int MSG_UI_LOAD_FAILE = 0x1002;
    public static final int MSG_UI_ALL_DATA_HAVE_LOADED = 0x1003;
    public static final int MSG_UI_NO_DATA = 0x1004;
    /**
     * Footer states, used only by setFooterViewState.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOAD_MORE = 2;
    private static final int STATE_LOAD_ALL_DATA = 3;
    /**
     * Static and not final, so a change made by one subclass alters the last-page threshold for
     * every list fragment.
     */
    protected static int PAGE_SIZE = 15;
    protected BaseListAdapter<T> mAdapter;
    protected Context mContext;
    protected ListView mListView;
    /**
     * Count of pages requested: 0 before any load, raised before each loadDatas call and lowered
     * again when a load fails or finds no rows.
     */
    protected int mPageIndex = 0;
    /**
     * Set once a page ends the data; it stops load-more from the footer tap and from scrolling
     * until reLoadData clears it.
     */
    private boolean mHasLoadAllData;
    private boolean mDelayLoad = false;
    private View mFooterView;
    private boolean mRemoveFooterViewAfterAllDataLoaded = false;

    protected abstract BaseListAdapter<T> createAdapter();
    protected abstract int findLayoutId();
    protected abstract View getFooterView();
    /**
     * Called from handleBackgroundMessage after mPageIndex has been raised; see getPageIndex.
     */
    protected abstract List<T> loadDatas();

    protected void addHeaderView(ListView listView) {
    }

    protected void onListItemClick(T data) {
    }

    protected void setDelayLoad(boolean delay) {
        mDelayLoad = delay;
    }

    protected void setRemoveFooterViewAfterAllDataLoaded(boolean remove) {
        mRemoveFooterViewAfterAllDataLoaded = remove;
    }

    /**
     * Zero-based index of the page being loaded: while loadDatas runs for the first page,
     * mPageIndex is 1, so this returns 0.
     */
    protected int getPageIndex() {
        return mPageIndex - 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain R.id.lv_list and, unless mTipsLayout is already set,
        // R.id.custom_tipslayout; either missing throws IllegalArgumentException.
        View view = inflater.inflate(findLayoutId(), null);
        mListView = (ListView) view.findViewById(R.id.lv_list);
        if (mListView == null) {
            throw new IllegalArgumentException("can not find R.id.lv_list.");
        }
        if (mTipsLayout == null) {
            mTipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);
            if (mTipsLayout == null) {
                throw new IllegalArgumentException("can not find R.id.custom_tipslayout.");
            }
        }

        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        addHeaderView(mListView);
        mFooterView = getFooterView();
        // Fallback footer: its spinner starts hidden, and tapping the text requests the next page
        // unless the spinner is showing or all data is loaded.
        if (mFooterView == null) {
            mFooterView = inflater.inflate(R.layout.view_footer_loading, null);
            mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
            mFooterView.findViewById(R.id.tv_loading_tips).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getView().findViewById(R.id.custom_loading_view).getVisibility() != View.VISIBLE && !mHasLoadAllData) {
                        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
                    }
                }
            });
        }
        // Added before setAdapter, which addFooterView requires on older Android versions.
        mListView.addFooterView(mFooterView);
        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
            }
        });
        // After setDelayLoad(true) nothing loads here; the subclass must call reLoadData itself.
        if (!mDelayLoad) {
            reLoadData();
        }
        return view;
    }

    /**
     * Resets paging and reloads. Old rows stay until the first page succeeds, because that success
     * clears the adapter. A footer removed after all data loaded is added back; the first page's
     * "load more" state shows it again.
     */
    public void reLoadData() {
        mHasLoadAllData = false;
        mPageIndex = 0;
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
        }
        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
    }

    private void setFooterViewState(int state) {
        TextView tvFooterTips = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
        LoadingView loadingView = ((LoadingView) mFooterView.findViewById(R.id.custom_loading_view));
        // A footer from getFooterView that lacks either view gets no state changes at all.
        if (tvFooterTips == null || loadingView == null) {
            return;
        }
        switch (state) {
            case STATE_LOADING:
                tvFooterTips.setText("正在加载...");
                loadingView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOAD_MORE:
                tvFooterTips.setText("加载更多");
                loadingView.setVisibility(View.GONE);
                mFooterView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOAD_ALL_DATA:
                tvFooterTips.setText("全部加载完毕");
                loadingView.setVisibility(View.GONE);
                mFooterView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_START_LOADING:
                // The first page shows its loading state on the tips layout instead of the footer.
                if (mPageIndex == 1) {
                    mTipsLayout.show(1);
                } else {
                    setFooterViewState(STATE_LOADING);
                    mTipsLayout.hide();
                }
                break;
            case MSG_UI_LOAD_SUCCESS:
                if (msg.obj instanceof List) {
                    List<T> datas = (List<T>) msg.obj;
                    // The first page replaces the rows that reLoadData left in place; later pages
                    // append.
                    if (mPageIndex == 1) {
                        mAdapter.clearDatas();
                    }
                    mAdapter.addDatas(datas);
                    mAdapter.notifyDataSetChanged();
                }
                // Also hides the spinner, which lets the footer tap and scrolling request again.
                setFooterViewState(STATE_LOAD_MORE);
                mTipsLayout.hide();
                break;
            case MSG_UI_LOAD_FAILE:
                // The failed page is handed back so the next request retries it: failing on page 3
                // moves mPageIndex from 3 to 2, and the next request raises it to 3 again. When
                // the first page fails the count is back to 0 and the tips layout takes over.
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                if (mPageIndex == 0) {
                    mTipsLayout.show(2);
                } else {
                    setFooterViewState(STATE_LOAD_MORE);
                    mTipsLayout.hide();
                    showToast("数据加载失败");
                }
                break;
            case MSG_UI_ALL_DATA_HAVE_LOADED:
                mHasLoadAllData = true;
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                break;
            case MSG_UI_NO_DATA:
                // An empty page counts as not existing, so the count is lowered as on failure;
                // only when the very first page is empty (back to 0) does the no-data view appear.
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                mHasLoadAllData = true;
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                if (mPageIndex == 0) {
                    mTipsLayout.setCustomView(mViewNoData);
                    mTipsLayout.show(3);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_LOAD_DATA:
                mPageIndex++;
                sendEmptyUiMessage(MSG_UI_START_LOADING);
                List<T> datas = loadDatas();
                if (datas != null) {
                    if (datas.size() > 0) {
                        Message result = obtainUiMessage();
                        result.what = MSG_UI_LOAD_SUCCESS;
                        result.obj = datas;
                        result.sendToTarget();
                        // A short page ends the data: with PAGE_SIZE 15, 9 rows send success and
                        // then all-loaded. A full page of 15 does not, so the next request gets an
                        // empty list and ends through MSG_UI_NO_DATA instead.
                        if (datas.size() < PAGE_SIZE) {
                            sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
                        }
                    } else {
                        sendEmptyUiMessage(MSG_UI_NO_DATA);
                    }
                } else {
                    sendEmptyUiMessage(MSG_UI_LOAD_FAILE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View itemView, int position, long id) {
        // position counts header views, so it is shifted by their number: with one header and 10
        // rows, positions 1 to 10 map to rows 0 to 9, while 0 (header) and 11 (footer) are
        // ignored.
        if (position > (mListView.getHeaderViewsCount() - 1) && (position - mListView.getHeaderViewsCount()) < mAdapter.getCount()) {
            onListItemClick(mAdapter.getItem(position - mListView.getHeaderViewsCount()));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Automatic load-more runs only when the fragment's layout contains R.id.loading_layout.
        if (getView().findViewById(R.id.loading_layout) != null) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                // getCount includes header and footer rows, so this holds once the footer is the
                // last visible row.
                if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                    if (mHasLoadAllData) {
                        ((TextView) mFooterView.findViewById(R.id.tv_loading_tips)).setText("全部加载完毕");
                        mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
                    } else {
                        // A visible spinner marks a load in flight, so repeated scroll events send
                        // one request; setFooterViewState hides it again in its load-more and
                        // all-loaded states.
                        if (mFooterView.findViewById(R.id.custom_loading_view).getVisibility() != View.VISIBLE) {
                            mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.VISIBLE);
                            sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
                        }

                    }
                }
            }
        }
    }

}
