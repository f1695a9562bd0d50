/*
 * Binds the pull-to-refresh base to a plain ListView, built anew on each createRefreshableView
 * call.
 */
package com.dalsavex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dalsavex.ui.base.PullToRefreshBase;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshList extends PullToRefreshBase<ListView> {

    public PullToRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }
}
