package com.dalsavex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavex.ui.base.BaseFragment;

import org.kymjs.kjframe.ui.AnnotateUtil;

/**
 * KJFrame-style fragment: onCreateView takes the view from inflaterView, binds the @BindView
 * fields (click = true routes to widgetClick), then runs initData and initWidget.
 */
public abstract class TitleBarFragment extends BaseFragment implements View.OnClickListener {

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initData() {
    }

    protected void initWidget(View parentView) {
    }

    protected void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        AnnotateUtil.initBindView(this, view);
        initData();
        initWidget(view);
        return view;
    }
}
