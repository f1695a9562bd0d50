/*
 * Shows three notification switches (ring, vibrate and push available), fills them from one
 * request and writes them back with another. initData asks the server for the current settings and
 * ticks each switch whose field is "1". A tap on any of the switches sends all three states
 * together, so the server receives the whole set each time. The message the server returns is then
 * shown as a toast.
 */
package com.dalsavex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.constant.InterFace;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyPushInfo;
import com.dalsavex.ui.utils.JyUIHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 消息设置: ring, vibrate and push on/off, loaded from and saved to the store.
 */
public class ActivityMessageSet extends KJActivity {
	@BindView(id = R.id.titlebar_img_back, click = true)
	private ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	private TextView titlebar_text_title;
	@BindView(id = R.id.titlebar_img_menu)
	private ImageView titlebar_img_menu;
	@BindView(id = R.id.switch_ring, click = true)
	private Switch switch_ring;
	@BindView(id = R.id.switch_vibrate, click = true)
	private Switch switch_vibrate;
	@BindView(id = R.id.switch_available, click = true)
	private Switch switch_available;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_message_set);
	}

	@Override
	public void initData() {
		super.initData();
		titlebar_text_title.setText("消息设置");
		titlebar_img_menu.setVisibility(View.GONE);
		post(InterFace.JY_GET_PUSH, new HttpParams(), new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jso = new JSONObject(t);
					// Only a status of "1" fills the switches; any other status leaves them at
					// their layout defaults, and a missing field makes get throw a JSONException
					// that is only printed.
					if ("1".equals(jso.get("status").toString())) {
						JyPushInfo info = new JyPushInfo();
						JyParser.doObjToEntity(info, jso.getJSONObject("data"));
						// A value other than "1", null included, leaves the switch off.
						switch_ring.setChecked("1".equals(info.getIsRing()));
						switch_vibrate.setChecked("1".equals(info.getIsVibrate()));
						switch_available.setChecked("1".equals(info.getAvailable()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		// The switch has already toggled when the click arrives, so isChecked below reads the new
		// state; turning ring off with the others on sends isRing=0, isVibrate=1, available=1.
		case R.id.switch_ring:
		case R.id.switch_vibrate:
		case R.id.switch_available:
			HttpParams params = new HttpParams();
			params.put("isRing", switch_ring.isChecked() ? "1" : "0");
			params.put("isVibrate", switch_vibrate.isChecked() ? "1" : "0");
			params.put("available", switch_available.isChecked() ? "1" : "0");
			post(InterFace.JY_UPDATE_PUSH, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						// Only the server's msg is shown; the switches keep the state the user set
						// whatever the status.
						ViewInject.toast(new JSONObject(t).getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		}
	}

	private void post(String url, HttpParams params, HttpCallBack callBack) {
		// A fresh config with cacheTime 0 is built for every request, the read and the update
		// alike.
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		// The login token from JyUIHelper travels as the cookie header on both requests; the
		// caller's params object is changed in place.
		params.putHeaders("cookie", JyUIHelper.getToken(this));
		new KJHttp(config).post(url, params, callBack);
	}
}
