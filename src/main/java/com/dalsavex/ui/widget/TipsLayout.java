/*
 * Stacks three layers in one FrameLayout, loading, failed and a holder for a custom view, and
 * shows at most one at a time. show makes the whole layout visible and picks the layer by number.
 * hide hides the layout but leaves the layers as they were, so the next show decides again.
 */
package com.dalsavex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load state over a list: show(1) loading, show(2) failed with a refresh button, show(3) the view
 * given to setCustomView; hide() hides it all. It starts in the loading state.
 */
public class TipsLayout extends FrameLayout {

    private final View mLoading;
    private final View mFailed;
    private final FrameLayout mCustom;
    private final Button mRefresh;

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // column adds each column to this layout as it builds it, so loading sits lowest, failed
        // above it and the custom holder on top.
        mLoading = column(new ProgressBar(context), tips("正在加载..."));
        mRefresh = new Button(context);
        mRefresh.setText("刷新");
        mFailed = column(tips("加载失败"), mRefresh);
        mCustom = new FrameLayout(context);
        addView(mCustom);
        mFailed.setVisibility(GONE);
        mCustom.setVisibility(GONE);
    }

    private TextView tips(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.GRAY);
        return view;
    }

    /** Adds a centred column of the two views. */
    private View column(View top, View bottom) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(top);
        layout.addView(bottom);
        addView(layout);
        return layout;
    }

    /**
     * A number other than 1, 2 or 3, such as 0, shows the layout with every layer hidden.
     */
    public void show(int state) {
        setVisibility(VISIBLE);
        mLoading.setVisibility(state == 1 ? VISIBLE : GONE);
        mFailed.setVisibility(state == 2 ? VISIBLE : GONE);
        mCustom.setVisibility(state == 3 ? VISIBLE : GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Holds one view at a time. A new call drops the previous view but does not show the new one,
     * so call show(3) as well.
     */
    public void setCustomView(View view) {
        mCustom.removeAllViews();
        mCustom.addView(view);
    }

    public void setOnRefreshButtonClickListener(View.OnClickListener listener) {
        mRefresh.setOnClickListener(listener);
    }
}
