/*
 * Stacks a header row, holding a small spinner and a hint text, above a refreshable view made by
 * createRefreshableView, and drives the header's height from touch events. Both touch callbacks
 * feed track, which decides when a downward drag starts and sets the header to half the drag. On
 * release it either locks the header at mRefreshHeight and calls the listener, or closes it. The
 * refreshing state lasts until onPullDownRefreshComplete, and while it lasts no new drag starts.
 */
package com.dalsavex.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A header above the refreshable view that a subclass creates. Dragging down while the view shows
 * its top opens the header; released past its full height it shows the refreshing state and calls
 * onPullDownToRefresh, until onPullDownRefreshComplete closes it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final ProgressBar mHeaderProgress;
    /** Header height while refreshing; the pull must open the header this far. */
    private final int mRefreshHeight;
    private final int mTouchSlop;
    private final T mRefreshView;
    private OnRefreshListener<T> mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The distance a finger must travel before a move counts as a drag, so a tap or a slight
        // wobble does not open the header.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // 50 dp in pixels: 100 px on a density-2 screen, which takes a 200 px drag to reach.
        mRefreshHeight = (int) (50 * density);
        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(GONE);
        mHeader.addView(mHeaderProgress);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.GRAY);
        mHeaderText.setPadding((int) (8 * density), 0, 0, 0);
        mHeader.addView(mHeaderText);
        // Zero height keeps the header hidden until a pull; setHeaderHeight later edits these
        // layout params in place.
        addView(mHeader, LayoutParams.MATCH_PARENT, 0);
        // createRefreshableView is called from this constructor, before a subclass's own field
        // initialisers have run, so it may rely only on the context.
        mRefreshView = createRefreshableView(context);
        addView(mRefreshView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshView() {
        return mRefreshView;
    }

    /** Pull-up loading is not offered: every caller turns it off. */
    public void setPullLoadEnabled(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    /**
     * The listener's owner calls this when its work ends; until then the header stays open and
     * further pulls are ignored.
     */
    public void onPullDownRefreshComplete() {
        mRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Returning true once a drag starts takes the rest of the gesture from the child, which
        // then gets ACTION_CANCEL; before that the child scrolls normally.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        // Claims every event that reaches this layout itself, so a down on an area no child
        // consumes still lets the later moves arrive here.
        return true;
    }

    private void track(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The view is at its top when it cannot scroll up any more.
                if (!mDragging && !mRefreshing && y - mDownY > mTouchSlop && !mRefreshView.canScrollVertically(-1)) {
                    // A drag starts only when the finger has moved down past the slop, no refresh
                    // is running and the child is at its top; with a slop of 16, a move from 100
                    // to 120 starts it.
                    mDragging = true;
                }
                if (mDragging) {
                    pull(y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A cancel closes the header before release, so release finds height 0 and
                    // never starts a refresh; only a real lift can trigger one.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        pull(y);
                    } else {
                        setHeaderHeight(0);
                    }
                    release();
                }
                break;
        }
    }

    /** The header opens by half the drag distance. */
    private void pull(float y) {
        // Half the finger distance, clamped at zero: a drag from 100 to 320 opens 110 px, which is
        // past a 100 px threshold, so the text changes to release-to-refresh.
        int height = (int) Math.max(0, (y - mDownY) / 2);
        setHeaderHeight(height);
        mHeaderText.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
    }

    private void release() {
        // Compares against the height last set by pull; with no listener the header just closes,
        // even past the threshold.
        if (mHeader.getLayoutParams().height >= mRefreshHeight && mListener != null) {
            mRefreshing = true;
            setHeaderHeight(mRefreshHeight);
            mHeaderText.setText("正在刷新...");
            mHeaderProgress.setVisibility(VISIBLE);
            // mRefreshing is already set, so a pull started during this callback is ignored.
            mListener.onPullDownToRefresh(this);
        } else {
            setHeaderHeight(0);
        }
    }

    private void setHeaderHeight(int height) {
        mHeader.getLayoutParams().height = height;
        mHeader.requestLayout();
    }
}
