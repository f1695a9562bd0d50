/*
 * Ticker of AutoModule items whose shown line is each item's info field; timing, animation and
 * taps all come from the base class.
 */
package com.dalsavex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsavex.ui.base.AutoModule;

/**
 * Home news ticker: shows each AutoModule's info line.
 */
public class MainScrollUpAdvertisementView extends BaseAutoScrollUpTextView<AutoModule> {

    public MainScrollUpAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextInfo(AutoModule data) {
        return data.info;
    }
}
