/*
 * Stand-in for KJFrame's KJActivityStack: the live KJActivity screens, newest last.
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class KJActivityStack {

    private static final List<Activity> STACK = new ArrayList<Activity>();

    public static void add(Activity activity) {
        STACK.add(activity);
    }

    public static void remove(Activity activity) {
        STACK.remove(activity);
    }

    /** The newest live activity, or null. */
    public static Activity topActivity() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
    }
}
