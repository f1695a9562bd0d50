/*
 * Stand-in for KJFrame's KJActivity (KJFrame is not served by any registry): a FragmentActivity
 * whose onCreate runs setRootView, binds the @BindView fields, then initData and initWidget.
 * Every screen is kept on KJActivityStack while it lives (ViewInject toasts on the top one).
 */
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.KJActivityStack;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KJActivityStack.add(this);
        setRootView();
        AnnotateUtil.initBindView(this, getWindow().getDecorView());
        initData();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        KJActivityStack.remove(this);
        super.onDestroy();
    }

    /** Sets the content view. */
    public abstract void setRootView();

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
