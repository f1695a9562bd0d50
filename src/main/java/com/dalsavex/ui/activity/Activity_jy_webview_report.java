package com.dalsavex.ui.activity;

import com.dalsavex.ui.constant.InterFace;

/**
 * Opens the store's reading-apply page for the report id handed over as extra "url".
 */
public class Activity_jy_webview_report extends Activity_jy_webview_upload {

	@Override
	protected String pageTitle() {
		return "申请解读";
	}

	@Override
	protected String pageUrl() {
		return InterFace.JY_INTERFACE + "Web/reading.html#/apply/" + getIntent().getStringExtra("url");
	}
}
