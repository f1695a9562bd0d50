/*
 * Runs a one-line text ticker on a ViewSwitcher. Every mTimer ms a self-reposting Runnable
 * advances mPosition, writes the next item's text into the hidden child and slides it up over the
 * shown one. Subclasses turn an item into text through getTextInfo. Nothing scrolls until setData
 * gives a non-empty list, and the ticking runs from start until stop.
 */
package com.dalsavex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalsavex.ui.base.AutoScrollData;

import java.util.ArrayList;

/**
 * Ticker that shows one item's text at a time and scrolls the next one up every timer ms. The
 * position it reports on a tap counts up without wrapping; take it modulo the data size.
 */
public abstract class BaseAutoScrollUpTextView<T> extends ViewSwitcher implements AutoScrollData<T> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ArrayList<T> mDataList = new ArrayList<T>();
    private int mPosition;
    private long mTimer = 3000L;
    private OnItemClickListener mListener;

    /**
     * Reposts itself after each tick, so one start keeps it going until stop removes it. The delay
     * is read at each repost, so setTimer takes effect from the tick after the one already
     * pending.
     */
    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            mPosition++;
            showCurrent();
            postDelayed(this, mTimer);
        }
    };

    public BaseAutoScrollUpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewSwitcher builds its two children from this factory, which is why showCurrent can
        // address the hidden one as 1 - displayed.
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView text = new TextView(getContext());
                text.setSingleLine();
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setTextColor(Color.DKGRAY);
                text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return text;
            }
        });
        // The new line enters from one parent height below while the old one leaves one height
        // upward, both over 500 ms, which gives the upward scroll.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mDataList.size() > 0) {
                    mListener.onItemClick(mPosition);
                }
            }
        });
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(500);
        return animation;
    }

    /** Writes the text into the hidden child and slides it in. */
    private void showCurrent() {
        // With an empty list nothing changes, though mPosition still counts up; otherwise
        // mPosition 4 over 3 items shows item 1.
        if (mDataList.size() > 0) {
            ((TextView) getChildAt(1 - getDisplayedChild())).setText(getTextInfo(mDataList.get(mPosition % mDataList.size())));
            showNext();
        }
    }

    public void setData(ArrayList<T> dataList) {
        mDataList = dataList;
        // Restarts at 0 and writes item 0 straight into the shown child, with no animation and no
        // change to the timer. The list is kept by reference, not copied.
        mPosition = 0;
        ((TextView) getCurrentView()).setText(dataList.size() > 0 ? getTextInfo(dataList.get(0)) : "");
    }

    public void setTextSize(float size) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(size);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setTimer(long timer) {
        mTimer = timer;
    }

    /**
     * Clearing first keeps a second start from queueing a second Runnable and doubling the rate of
     * ticks.
     */
    public void start() {
        stop();
        postDelayed(mScroll, mTimer);
    }

    public void stop() {
        removeCallbacks(mScroll);
    }
}
