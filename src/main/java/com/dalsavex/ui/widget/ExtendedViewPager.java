package com.dalsavex.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Gallery pager. Before it swipes, ViewPager.canScroll asks the page under the finger whether it
 * can scroll that way; a zoomed TouchImageView answers yes until its edge shows, so it pans first.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
