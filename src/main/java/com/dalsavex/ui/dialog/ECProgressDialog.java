/*
 * Builds a title-less waiting dialog in code: a horizontal row with a spinner and the tips text,
 * padded 16 dp on every side.
 */
package com.dalsavex.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog: a spinner and the given tips text.
 */
public class ECProgressDialog extends BaseDialog {

    public ECProgressDialog(Activity context, String tips) {
        // Theme 0 selects the default dialog theme of the owning activity.
        super(context, 0);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // 16 dp in pixels: 32 px on a density-2 screen.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(tips);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
