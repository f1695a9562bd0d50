package com.dalsavex.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavex.R;
import com.dalsavex.ui.constant.InterFace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Registration form. It validates the fields locally, requests an SMS code for the phone number,
 * and runs a 120-second resend countdown.
 */
public class Activity_jy_register extends KJActivity{

	// 注册电话号码
	@BindView(id = R.id.et_regist_phone, click = true)
	private EditText et_regist_phone;
	// 会员名称
	@BindView(id = R.id.et_regist_name, click = true)
	private EditText et_regist_name;
	// 注册密码
	@BindView(id = R.id.et_register_pwd, click = true)
	private EditText et_register_pwd;
	// 验证码
	@BindView(id = R.id.et_regist_code, click = true)
	private EditText et_regist_code;

	// 医院名称
	@BindView(id = R.id.regist_history, click = true)
	private EditText regist_history;
	// 专业名称
	@BindView(id = R.id.tv_specialty_name_content, click = true)
	private TextView tv_specialty_name_content;
	// 科室名称
	@BindView(id = R.id.et_specialty_name, click = true)
	private EditText et_specialty_name;
	// 职称
	@BindView(id = R.id.tv_regist_you_job, click = true)
	private TextView tv_regist_you_job;

	// 获取验证码
	@BindView(id = R.id.tv_regist_get, click = true)
	private TextView tv_regist_get;

	// 提交
	@BindView(id = R.id.tv_regist_submit, click = true)
	private TextView tv_regist_submit;

	
	/**
	 * Set when a code request is sent. It is cleared when the request fails, when the reply is
	 * unreadable or its status is not 1, or when the countdown handler finds countTime at 0. While
	 * it is set, taps on the get-code button are ignored.
	 */
	private boolean isGetCode;
	/**
	 * Written by the countdown thread and read on the UI thread by handler, hence volatile.
	 */
	private volatile int countTime;

	
	
	@BindView(id = R.id.titlebar_img_back, click = true)
	private ImageView titlebar_img_back;

	@BindView(id = R.id.titlebar_text_title, click = true)
	private TextView titlebar_text_title;

	@BindView(id = R.id.titlebar_img_menu, click = true)
	private ImageView titlebar_img_menu;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_jy_register);
	}

	/**
	 * 计时器
	 */
	private void setCountTime() {
		// One tick per second, so 120 ticks take about 120 s. Each tick decrements, then posts a
		// message; the handler reads whatever countTime holds when it runs, so the last message
		// always finds it at 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				countTime = 120;
				while (countTime > 0) {
					countTime--;
					handler.sendEmptyMessage(0);

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Created on the main thread with the no-argument constructor, so it is bound to the main
	 * looper and handleMessage may update tv_regist_get. The worker thread only sends it messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// isGetCode is cleared here only when a message finds countTime at 0.
				if (countTime == 0) {
					isGetCode = false;
					tv_regist_get
							.setText("点击获取");
				} else {
					tv_regist_get.setText(countTime
							+ "秒后重发");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void initData() {
		super.initData();
		titlebar_text_title.setText(R.string.jy_register);
		titlebar_img_menu.setVisibility(View.GONE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			onBackClick();
			break;
		case R.id.tv_regist_get:
			String phone = et_regist_phone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, R.string.no_phone_num, Toast.LENGTH_SHORT).show();
			} else if (!isMobile(phone)) {
				Toast.makeText(this, R.string.no_phone_geshi, Toast.LENGTH_SHORT).show();
			} else {
				// Ignored while a request or countdown is in progress.
				if (isGetCode == false) {
					requestMobileCode(phone);
				} else {
					return;
				}
			}
			break;
		case R.id.tv_regist_submit:
			// Checks run in this order and stop at the first failure, so the user sees one message
			// at a time. An empty phone is reported before a badly formatted one.
			if(TextUtils.isEmpty(et_regist_name.getText().toString())){
				Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(TextUtils.isEmpty(et_regist_phone.getText().toString())){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(et_register_pwd.getText().toString())){
				Toast.makeText(this, "请选择您的密码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!isMobile(et_regist_phone.getText().toString())) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(et_regist_code.getText().toString())){
				Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(regist_history.getText().toString())){
				Toast.makeText(this, "请输入医院名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(tv_specialty_name_content.getText().toString())){
				Toast.makeText(this, "请选择您的专业", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(et_specialty_name.getText().toString())){
				Toast.makeText(this, "请输入您所在的科室", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(tv_regist_you_job.getText().toString())){
				Toast.makeText(this, "请选择您的职称", Toast.LENGTH_SHORT).show();
				return;
			}
			
			HttpConfig config = new HttpConfig();
			config.cacheTime =0;
			KJHttp kjh = new KJHttp(config);
			HttpParams params = new HttpParams();
			
			kjh.post(InterFace.JY_LOGIN, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
				}
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键
	 */
	protected void onBackClick() {
		finish();
	}

	/**
	 * 判断手机号码格式是否正确
	 */
	public static boolean isMobile(String str) {
		Pattern p = null;
		Matcher m = null;
		// Example: "13812345678" and "17712345678" match (1, then 3 to 9, then nine digits, 11 in
		// total). "12812345678" and any 10-digit number do not.
		p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 获取数据 发送验证码
	 */
	private void requestMobileCode(String phone) {
		// Set before sending, so a second tap during the request does not send another one.
		isGetCode = true;
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("mobile", phone);
		kjh.post(
				InterFace.GET_MOBILE_CODE,
				params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject obj = new JSONObject(t);
							// "data" has to be a JSON object. Its text is shown as a toast before
							// the status is checked; a missing key or a value of another type ends
							// in the JSONException handler.
							ViewInject.toast(obj.getJSONObject("data").toString());
							// toString() makes a numeric 1 and a string "1" compare the same. A
							// missing key throws JSONException, which is caught below.
							if (obj.get("status").toString().equals("1")) {
								setCountTime();
							} else {
								isGetCode = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							isGetCode = false;
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						isGetCode = false;
					}

				});
	}

}
