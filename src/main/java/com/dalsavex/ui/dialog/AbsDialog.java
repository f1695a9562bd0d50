/*
 * Base for the app's modal dialogs. The constructor inflates a shared layout that has a title,
 * asks the subclass for its body through createContentView, places that body below the title,
 * centers the window and sizes it. Callers can attach OK and cancel listeners and carry a Bundle
 * through setData and getData. show only opens the dialog while its owner activity is alive.
 */
package com.dalsavex.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavex.R;

public abstract class AbsDialog extends BaseDialog {

    protected OnOkButtonClickListener mOnOkButtonClickListener;
    protected OnCancelButtonClickListener mOnCancelButtonClickListener;

    private View mContentView;
    private TextView mTitle;
    /**
     * Read at the end of the constructor, after createContentView has run. A subclass must
     * therefore set this to false inside createContentView to get a full-width window, because its
     * own field initializers run only after this constructor returns.
     */
    protected boolean defaultSize = true; // 默认窗口大小，默认值 true  为 类似于middle 的对话款 false 为list 对话框 适合列表使用

    protected Bundle mData;

    public interface OnOkButtonClickListener {
        public void onClick(Bundle data);
    }

    public interface OnCancelButtonClickListener {
        public void onClick(Bundle data);
    }

    public void setOnOkButtonClickListener(OnOkButtonClickListener on) {
        mOnOkButtonClickListener = on;
    }

    public void setOnCancelButtonClickListener(OnCancelButtonClickListener on) {
        mOnCancelButtonClickListener = on;
    }

    public AbsDialog(Activity context) {
        super(context, R.style.Jy_Widget_Dialog);
        LayoutInflater inflater = context.getLayoutInflater();
        RelativeLayout content = (RelativeLayout) inflater
                .inflate(R.layout.common_dialog, null);
        setContentView(content);
        mTitle = (TextView) content.findViewById(R.id.tv_common_dialog_title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.BELOW, R.id.tv_common_dialog_title);

        // Subclass hook, called from within the superclass constructor. Fields the subclass sets
        // in its own constructor or initializers are not yet assigned when it runs.
        mContentView = createContentView();
        content.addView(mContentView, titleLp);

        setWindowGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (defaultSize) {
            // Eighty percent of the screen width: a 1080-pixel-wide screen gives an 864-pixel
            // dialog, and the height wraps its content.
            lp.width = dm.widthPixels * 8 / 10;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        getWindow().setAttributes(lp);
    }

    protected abstract View createContentView();

    public Bundle getData() {
        return mData;
    }

    public void setWindowGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    /**
     * Takes fractions of the screen size. For example, 0.5 and 0.3 on a 1080×1920 display give
     * 540×576 pixels, which are then passed to the pixel overload.
     */
    public void setWindowSize(double width, double height) {
        Activity context = getOwnerActivity();
        Display d = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        setWindowSize((int) (dm.widthPixels * width),
                (int) (dm.heightPixels * height));
    }

    public void setWindowSize(int width, int height) {
        Window window = getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
    }

    public View getContentView() {
        return mContentView;
    }

    public void setData(Bundle bundle) {
        mData = bundle;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        mTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        if (getOwnerActivity() != null && !getOwnerActivity().isFinishing()) {
            super.show();
        }
    }
}
