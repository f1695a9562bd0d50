/*
 * Keeps the running application object and a process-wide key-value map in static fields, so any
 * class can reach them without a context.
 */
package com.dalsavex.ui;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/** 应用类,保存全局的键值 */
public class JyApplication extends Application
{
	private static JyApplication instance;
	private static Map<String, Object> values = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Null until onCreate has run.
	 */
	public static JyApplication getInstance() {
		return instance;
	}

	public static void putValue(String key, Object value) {
		values.put(key, value);
	}

	public static Object getValue(String key) {
		return values.get(key);
	}
}
