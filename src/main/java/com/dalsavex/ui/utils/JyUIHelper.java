/*
 * Shows and hides one loading dialog kept in a static field, and reads the saved user token from
 * the KJDB store. showDialogForLoading first calls hideDialogForLoading, then builds the new
 * dialog from the loading layout with the given message and cancel flag. Errors in either dialog
 * method are only printed and never reach the caller.
 */
package com.dalsavex.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;

import java.util.List;

import org.kymjs.kjframe.KJDB;

public class JyUIHelper {

    /**
     * Only one loading dialog is tracked. A second show call first closes the earlier one, so
     * hideDialogForLoading always reaches the dialog on screen.
     */
    private static Dialog mLoadingDialog;

    /**
     * 显示正在加载Dialog
     *
     * @param context
     * @param msg
     */
    public static void showDialogForLoading(final Context context, final String msg, final boolean cancelable) {
        try {
            hideDialogForLoading();
            // The view is inflated without a parent, so the layout params given to setContentView
            // below decide its size and it fills the dialog.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
            TextView textView = (TextView) view.findViewById(R.id.id_tv_loading_dialog_text);
            textView.setText(msg);
            mLoadingDialog = new Dialog(context, R.style.loading_dialog_style);
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 影藏正在加载的Dialog
     */
    public static void hideDialogForLoading() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
                // The field is cleared only when the dialog was still on screen; a dialog that was
                // already closed stays referenced until the next show replaces it.
                mLoadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getToken(Context context) {

        KJDB kjdb = KJDB.create(context);
        List<JyUser> allList = kjdb.findAll(JyUser.class);
        // Returns the token of the last stored JyUser whose token is non-null, or an empty string
        // when there is none; rows with tokens "a", null, "b" give "b".
        String token = "";
        for (JyUser jyUser : allList) {
            if (jyUser.getToken() != null)
                token = jyUser.getToken();
        }
        return token;

    }

}
