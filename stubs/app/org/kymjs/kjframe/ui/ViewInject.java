/*
 * Stand-in for KJFrame's ViewInject: short toasts on the top activity.
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.widget.Toast;

public class ViewInject {

    public static void toast(String msg) {
        Activity top = KJActivityStack.topActivity();
        if (top != null) {
            Toast.makeText(top.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
