/*
 * A lazily created holder that writes string values to the private global_info preferences file,
 * looked up through the application object on each call.
 */
package com.dalsavex.ui.preference;

import android.content.Context;

import com.dalsavex.ui.JyApplication;

/** 全局信息,保存在SharedPreferences */
public class GlobalInfoHelper
{
	private static GlobalInfoHelper instance;

	public static GlobalInfoHelper getInstance() {
		if (instance == null) {
			instance = new GlobalInfoHelper();
		}
		return instance;
	}

	public void putValue(String key, String value) {
		// apply writes to disk in the background; this throws if the application's onCreate has
		// not yet run.
		JyApplication.getInstance().getSharedPreferences("global_info", Context.MODE_PRIVATE)
				.edit().putString(key, value).apply();
	}
}
