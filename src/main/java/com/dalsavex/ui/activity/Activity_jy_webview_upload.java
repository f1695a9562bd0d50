package com.dalsavex.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.constant.InterFace;

import org.kymjs.kjframe.KJActivity;

/**
 * Opens the store's create-request page in a web view carrying the login cookie.
 */
public class Activity_jy_webview_upload extends KJActivity {

	@Override
	public void setRootView() {
		setContentView(R.layout.web_view_common_layout);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Found here: @BindView binds only the fields of the class itself, not of a subclass's parent.
		((TextView) findViewById(R.id.titlebar_text_title)).setText(pageTitle());
		findViewById(R.id.titlebar_img_menu).setVisibility(View.GONE);
		findViewById(R.id.titlebar_img_back).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webview_common);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		String url = pageUrl();
		WebViewCommonActivity.syncCookie(this, url);
		webView.loadUrl(url);
	}

	protected String pageTitle() {
		return "创建咨询";
	}

	protected String pageUrl() {
		return InterFace.JY_INTERFACE + "ask/web#/create";
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.titlebar_img_back) {
			finish();
		}
	}
}
