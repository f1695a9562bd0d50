/*
 * Binds the pull-to-refresh base to an ExpandableListView; createRefreshableView supplies the
 * wrapped view and builds a new one on each call.
 */
package com.dalsavex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.dalsavex.ui.base.PullToRefreshBase;

/**
 * Pull-to-refresh around an ExpandableListView.
 */
public class PullToExpandRefreshList extends PullToRefreshBase<ExpandableListView> {

    public PullToExpandRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        return new ExpandableListView(context);
    }
}
