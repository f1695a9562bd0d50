/*
 * Shows a web page whose title and address come from the intent extras "title" and "url", in a
 * WebView with JavaScript and DOM storage turned on. Before the page loads, session cookies are
 * cleared, and the stored token is set as a cookie only when the address is an http or https page
 * on the app's host or one of its subdomains. Both the title-bar back arrow and the back key step
 * through the page history before closing the screen. When a finished page is the store's create
 * page or one of its apply pages, a native screen opens and the WebView steps back.
 */
package com.dalsavex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.constant.InterFace;
import com.dalsavex.ui.utils.JyUIHelper;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class WebViewCommonActivity extends KJActivity {
    // The store's address (host and port): its hand-off pages open the app's own screens.
    private static final String APP_AUTHORITY = Uri.parse(InterFace.JY_INTERFACE).getAuthority();
    private WebView mWeb;
    private boolean mIsFirst = false;
    private String mId;
    private Handler handler;
    @BindView(id=R.id.titlebar_img_back,click=true) 
	private ImageView titlebar_img_back;//返回图片
	
	@BindView(id=R.id.titlebar_text_title,click=true) 
	private TextView titlebar_text_title;//标题
	@BindView(id=R.id.titlebar_img_menu,click=true) 
	private ImageView titlebar_img_menu;//菜单按钮

    private String suffer_title = "";
    private String suffer_url = ""; 
	String title;
	String url;
	@Override
	public void initWidget() {
		// Must run first because title and url are read below; with no extras both stay null and
		// the title falls back to "标题".
		getIntentData();
		
		if (!TextUtils.isEmpty(title)) {
			titlebar_text_title.setText(title);
		} else {
			titlebar_text_title.setText("标题");
		}
		
		titlebar_img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mWeb is assigned further down, but this listener only reads it on a click, which
				// comes after initWidget has finished.
				if (mWeb.canGoBack()) {
                    mWeb.goBack();
                } else {
                    finish();
                }
			}
		});
        mWeb = (WebView) findViewById(R.id.webview_common);

        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        handler = new Handler();
        mWeb.requestFocus();
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWeb.getSettings().setDomStorageEnabled(true);
        // Cookies are set before loadUrl so the first request already carries the token.
        syncCookie(WebViewCommonActivity.this,url);
        mWeb.loadUrl(url);
        mWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
        });
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The comparison includes the fragment, so only this exact create route, under
                // either scheme, opens the upload screen.
                if (url.equals("http://" + APP_AUTHORITY + "/ask/web#/create") || url.equals("https://" + APP_AUTHORITY + "/ask/web#/create")) {
                    Intent intent = new Intent(WebViewCommonActivity.this.getApplicationContext(), Activity_jy_webview_upload.class);
                    startActivity(intent);
                    // Stepping back leaves the previous page showing, so returning from the native
                    // screen does not land on the hand-off page again.
                    mWeb.goBack();
                } else {
                    String apply = APP_AUTHORITY + "/Web/reading.html#/apply/";
                    if (url.startsWith("https://" + apply)) {
                    	Intent intent = new Intent(WebViewCommonActivity.this.getApplicationContext(), Activity_jy_webview_report.class);
                    	// Passes only the text after the apply prefix: a page at that prefix
                    	// followed by "42" sends "42" as the "url" extra.
                    	intent.putExtra("url",url.substring(("https://" + apply).length()));
                        startActivity(intent);
                        mWeb.goBack();
                    } else if (url.startsWith("http://" + apply)) {
                    	Intent intent = new Intent(WebViewCommonActivity.this.getApplicationContext(), Activity_jy_webview_report.class);
                    	intent.putExtra("url",url.substring(("http://" + apply).length()));
                        startActivity(intent);
                        mWeb.goBack();
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
	}
	
	
	/**
	 * 通过返回按键，实现网页的返回而不是直接退出页面
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The key is consumed only while there is web history; otherwise the default handling
        // runs, and that closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack())
        {
            mWeb.goBack(); // goBack()表示返回WebView的上一页面  
            return true;
        }
        return super.onKeyDown(keyCode, event);
          
    }
	
	/**
	 * Hides the menu icon when mIsFirst is set and shows it otherwise; because it changes views,
	 * it has to run on the UI thread.
	 */
	Runnable runnableUi=new  Runnable(){   
        @Override  
        public void run() {  
            try{  
                if (mIsFirst) {
                    if (titlebar_img_menu.getVisibility() == View.VISIBLE) {
                        titlebar_img_menu.setVisibility(View.GONE);
                    }
                } else {
                    titlebar_img_menu.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){  
                e.printStackTrace();  
            }  
        }
        
    };
    
    
	
	private void getIntentData() {
        if(getIntent().getExtras() != null) {
        	title = getIntent().getStringExtra("title");
        	url = getIntent().getStringExtra("url");
        }
    }

    @Override 
    public void setRootView() {
        setContentView(R.layout.web_view_common_layout);
    }

    /**
     * 将本地的cookie同步到webview的内核中
     * @param targetUrl
     */
    public static void syncCookie(Context context, String targetUrl) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared for every target, so a token set for an earlier page does
        // not carry over to a page outside the app.
        cookieManager.removeSessionCookie();

        // The token is set only for app-host addresses, which keeps it out of requests to other
        // sites.
        if (isAppHost(targetUrl)) {
            cookieManager.setCookie(targetUrl, JyUIHelper.getToken(context));
        }

        CookieSyncManager.getInstance().sync();
    }

    private static boolean isAppHost(String targetUrl) {
        if (targetUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(targetUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        // Schemes other than http and https never receive the token, even when the host matches.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase();
        String appHost = Uri.parse(InterFace.JY_INTERFACE).getHost();
        // The exact host or any subdomain matches; the "." prefix means a host that merely ends in
        // the same characters, with no dot before them, does not.
        return host.equals(appHost) || host.endsWith("." + appHost);
    }
}
