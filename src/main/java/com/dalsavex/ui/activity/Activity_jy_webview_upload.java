package com.dalsavex.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.constant.InterFace;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * Opens the store's create-request page in a web view carrying the login cookie.
 */
public class Activity_jy_webview_upload extends KJActivity {
	@BindView(id = R.id.titlebar_img_back, click = true)
	private ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	private TextView titlebar_text_title;
	@BindView(id = R.id.titlebar_img_menu)
	private ImageView titlebar_img_menu;

	@Override
	public void setRootView() {
		setContentView(R.layout.web_view_common_layout);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titlebar_text_title.setText(pageTitle());
		titlebar_img_menu.setVisibility(View.GONE);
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
