/*
 * Converts the screen's pixel size to dp by dividing by density and truncating: 1080 px at density
 * 3 gives 360 dp.
 */
package com.dalsavex.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class JyAppUtil
{
	/** 屏幕宽度(dp) */
	public static int getDeviceWidthDP(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dm.widthPixels / dm.density);
	}

	/** 屏幕高度(dp) */
	public static int getDeviceHeightDP(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dm.heightPixels / dm.density);
	}
}
