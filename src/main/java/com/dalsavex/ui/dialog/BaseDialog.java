package com.dalsavex.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Dialog owned by the activity that builds it; AbsDialog.show() needs that owner.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        setOwnerActivity(context);
    }
}
