/*
 * Base fragment that gives each instance its own background thread and maps load states onto a
 * tips overlay. onCreate starts a HandlerThread named after the subclass, and the send helpers
 * queue messages that handleBackgroundMessage then runs on that thread. UI-side load messages
 * switch the TipsLayout between loading, failure and no-data views. onDestroy stops the thread.
 * Both initViewPage overloads fill a CustomViewPager from a list of fragments or from a
 * title-to-fragment map.
 */
package com.dalsavex.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.CustomViewPager;
import com.dalsavex.ui.adapter.ViewPagerAdapter;
import com.dalsavex.ui.base.BaseFragment;
import com.dalsavex.ui.base.IWorkerFragment;
import com.dalsavex.ui.widget.TipsLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseWorkerFragment extends BaseFragment implements
        IWorkerFragment {

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment in
     * memory. If the fragment has been collected, the message is dropped.
     */
    private static class BackgroundHandler extends Handler {

        private final WeakReference<BaseWorkerFragment> mFragmentReference;

        BackgroundHandler(BaseWorkerFragment fragment, Looper looper) {
            super(looper);
            mFragmentReference = new WeakReference<BaseWorkerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mFragmentReference.get() != null) {
                mFragmentReference.get().handleBackgroundMessage(msg);
            }
        }
    }

    protected CustomViewPager mViewPager;
    protected ViewPagerAdapter mViewPageAdapter;
    protected TipsLayout mTipsLayout;
    protected HandlerThread mHandlerThread;
    protected BackgroundHandler mBackgroundHandler;
    protected View mViewNoData;

    protected ArrayList<Fragment> mFragmentList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout must contain custom_tipslayout, because handleUiMessage calls methods on this
        // field for every load-state message.
        mTipsLayout = (TipsLayout) view
                .findViewById(R.id.custom_tipslayout);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewNoData = getActivity().getLayoutInflater().inflate(
                R.layout.view_nodata, null);

        // Each fragment gets its own thread, so background work from different fragments never
        // shares a queue.
        mHandlerThread = new HandlerThread("fragment worker:"
                + getClass().getSimpleName());

        mHandlerThread.start();
        mBackgroundHandler = new BackgroundHandler(this,
                mHandlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            // Quitting the looper drops any messages still queued. The handler field stays
            // non-null, so later sends still reach the handler, but no thread processes them.
            mBackgroundHandler.getLooper().quit();
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {

    }

    /**
     * The send and remove helpers silently do nothing until onCreate has created the handler.
     */
    protected void sendBackgroundMessage(Message msg) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendMessage(msg);
        }
    }

    protected void sendBackgroundMessageDelayed(Message msg, long delayed) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendMessageDelayed(msg, delayed);
        }
    }

    protected void sendEmptyBackgroundMessage(int what) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessage(what);
        }
    }

    protected void sendEmptyBackgroundMessageDelayed(int what, long delayed) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessageDelayed(what, delayed);
        }
    }

    protected void removeBackgroundMessage(int what) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeMessages(what);
        }
    }

    /**
     * Unlike the send helpers, this has no null check, so it may only be called after onCreate.
     */
    protected Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);

        switch (message.what) {

            // Maps the four load messages onto the overlay: success hides it, while start, failure
            // and no data show states 1, 2 and 3. The no-data case first installs the view
            // inflated in onCreate.
            case R.id.BaseWorkerFragment_Load_success:
                mTipsLayout.hide();
                break;
            case R.id.BaseWorkerFragment_load_fiald:
                mTipsLayout.show(2);
                break;
            case R.id.BaseWorkerFragment_load_no_data:
                mTipsLayout.setCustomView(mViewNoData);
                mTipsLayout.show(3);
                break;
            case R.id.BaseWorkerFragment_load_start:
                mTipsLayout.show(1);
                break;
            default:
                break;
        }
    }

    protected void initViewPage(List<Fragment> list, int viewpageId,
                                ViewPager.OnPageChangeListener onPageChangeListener, View vi) {
        mViewPager = (CustomViewPager) vi.findViewById(viewpageId);
        if (onPageChangeListener != null) {
            mViewPager.setOnPageChangeListener(onPageChangeListener);
        }
        // Copies the caller's list, so later changes to that list do not reach the adapter. The
        // adapter uses the activity's support FragmentManager, not a child manager.
        mFragmentList = new ArrayList<>();
        if (list != null && list.size() > 0)
            for (int i = 0; i < list.size(); i++) {
                mFragmentList.add(list.get(i));
            }

        mViewPageAdapter = new ViewPagerAdapter(getActivity()
                .getSupportFragmentManager());
        mViewPageAdapter.setFragments(mFragmentList);
        mViewPager.setAdapter(mViewPageAdapter);
    }

    /**
     * @param keyValues    title 和fragment 如果有title 记得加上无title LinkedHashMap<String,
     *                     Fragment> linkedHashMap = new LinkedHashMap<>();
     */

    protected void initViewPage(LinkedHashMap<String, Fragment> keyValues,
                                int viewpageId,
                                ViewPager.OnPageChangeListener onPageChangeListener, View vi) {
        mViewPager = (CustomViewPager) vi.findViewById(viewpageId);
        if (onPageChangeListener != null) {
            mViewPager.setOnPageChangeListener(onPageChangeListener);
        }
        mFragmentList = new ArrayList<>();

        // keyValues must be non-null, because its size is read before the null check below. An
        // empty map gives no titles and no pages.
        String[] keys = new String[keyValues.size()]; // 添加的titles
        // 遍历每一个元素
        if (keyValues != null && keyValues.size() > 0) {
            // LinkedHashMap iterates in insertion order, so keys[i] is always the title of the
            // fragment at index i in mFragmentList.
            Iterator<String> iterator = keyValues.keySet().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                String key = keys[i] = iterator.next();
                mFragmentList.add(keyValues.get(key));
                i++;
            }
        }

        mViewPageAdapter = new ViewPagerAdapter(getActivity()
                .getSupportFragmentManager(), keys);
        mViewPageAdapter.setFragments(mFragmentList);

        mViewPager.setAdapter(mViewPageAdapter);
    }


}
