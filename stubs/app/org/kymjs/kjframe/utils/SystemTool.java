/*
 * Stand-in for KJFrame's SystemTool.
 */
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemTool {

    /** The app's versionCode from its manifest. */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
