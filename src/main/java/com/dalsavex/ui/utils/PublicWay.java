/*
 * Holds a static, shared list of activities and a mutable count starting at 3.
 */
package com.dalsavex.ui.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    public static List<Activity> activityList = new ArrayList<Activity>();
    public static int num = 3;
}
