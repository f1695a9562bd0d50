/*
 * Phone-number login screen: the user enters a mobile number, may ask the server to send a
 * verification code, then posts the number and code to the login endpoint. When the response's
 * status is "1", a JyUser holding the number, the code and the response's Set-Cookie header is
 * written to the local KJDB store, and MainActivity replaces this screen. Any other status shows a
 * toast. A separate button starts WeChat authorization through the static IWXAPI, which initData
 * must create before that click is handled.
 */
package com.dalsavex.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavex.R;
import com.dalsavex.ui.constant.InterFace;
import com.dalsavex.ui.utils.JyUser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

public class LoginByPhoneActivity extends KJActivity {
	 
	 
	@BindView(id=R.id.titlebar_img_back,click=true) 
	private ImageView titlebar_img_back;//返回图片
	
	@BindView(id=R.id.titlebar_text_title,click=true) 
	private TextView titlebar_text_title;//标题
	
	@BindView(id=R.id.titlebar_img_menu,click=true) 
	private ImageView titlebar_img_menu;//菜单按钮
	
	@BindView(id=R.id.btn_login,click=true) 
	private Button btn_login;
	
	@BindView(id=R.id.iv_login_wx,click=true)
	private ImageView iv_login_wx;
	
	@BindView(id=R.id.et_login_num,click=true)
	private EditText et_login_num;
	@BindView(id=R.id.et_login_pwd,click=true)
	private EditText et_login_pwd;
	@BindView(id=R.id.activity_login_get_password,click=true)
	private TextView activity_login_get_password;
	
	/**
	 * Assigned in initData and used by the WeChat branch of widgetClick, so initData must have run
	 * before that button is handled.
	 */
	public static IWXAPI api;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_loginphone);
	}
	@Override
	public void initData() {
		super.initData();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		titlebar_text_title.setText(R.string.jy_login_phone);
		titlebar_img_menu.setVisibility(View.GONE);
		
		//键盘完成键隐藏软键盘
		et_login_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action hides the keyboard and returns true to consume the event;
				// any other action returns false, so the system's default handling still runs.
				if (actionId==EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				
			      return true;
			     }
			     return false; 
			}
		});
	}
	 
    
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back://返回
			onBackClick();
			break;
            
		//微信登录
		case R.id.iv_login_wx:
			// Registers the app again on every tap, then sends an auth request for the user-info
			// scope; WeChat returns the state string unchanged with its reply, so the reply can be
			// matched to this request.
			api.registerApp("YOUR_WECHAT_APP_ID");
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_com_jy_code_test";
			api.sendReq(req);		
			break;
		case R.id.btn_login:
			
			/**
			 * 登录接口
			 */
				final String phone=et_login_num.getText().toString();//手机号
				final String mobileCode = et_login_pwd.getText().toString();//验证码
				// An empty number or an empty code stops here with only a debug log: no request is
				// sent and nothing is shown to the user.
				if (StringUtils.isEmpty(phone)) {
					KJLoger.debug("2131230864");
					return;
				}
				if (StringUtils.isEmpty(mobileCode)) {
					KJLoger.debug("2131230922");
					return;
				}
				
				
				HttpConfig config=new HttpConfig();
				config.cacheTime=0;//缓存时间为0
				KJHttp kjhttp=new KJHttp(config);//新建KJ框架对象
				//请求参数
				HttpParams params=new HttpParams();
				params.put("user_mobile", phone);
				params.put("mobile_code", mobileCode);
				kjhttp.post(InterFace.JY_LOGIN, params, new HttpCallBack() {
					
					@Override
					public void onSuccess(Map<String, String> headers, byte[] bt) {
						super.onSuccess(bt);
						if (bt!=null) {
							String result = new String(bt);
							KJLoger.debug("数据："+result);
							
							try {
								JSONObject json=new JSONObject(result);
								// Only the body's "status" field decides success, and it is
								// compared as text, so both a numeric 1 and the string "1" pass.
								if (json.get("status").toString().equals("1")) {
									JyUser user = new JyUser();
									user.setUser_mobile(phone);
									user.setMobile_code(mobileCode);

									// The session cookie from the login response is kept as the
									// user's token.
									user.setToken(headers.get("Set-Cookie"));
									
									KJDB db = KJDB.create(LoginByPhoneActivity.this);
									// The delete runs before the save, so the record just built is
									// not removed by it.
									db.deleteByWhere(JyUser.class, "");
									db.save(user);
									
									startActivity(new Intent(LoginByPhoneActivity.this, MainActivity.class));	
									// Finishing takes the login screen off the back stack, so
									// pressing back in MainActivity does not return here.
									finish();//跳转后销毁当前页面
								} else {
									ViewInject.toast("登录失败");
								}
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
					
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
			
			
			break;
		// The number is checked for emptiness first and then for format; either failure shows a
		// toast, and break leaves the switch before any request is sent. The success callback only
		// logs the body.
		case R.id.activity_login_get_password://获取验证码
			final String mobile = et_login_num.getText().toString();
			if(TextUtils.isEmpty(mobile)) {
				Toast.makeText(LoginByPhoneActivity.this, R.string.no_phone_num, Toast.LENGTH_SHORT).show();
				break;
			} else if(!isMobile(mobile)) {
				Toast.makeText(LoginByPhoneActivity.this, R.string.no_phone_geshi, Toast.LENGTH_SHORT).show();
				break;
			}
			
			/**
			 * 获取验证码接口
			 */
			HttpConfig codeConfig = new HttpConfig();
			codeConfig.cacheTime = 0;// 缓存时间为0
			KJHttp codeHttp = new KJHttp(codeConfig);// 新建KJ框架对象
			// 请求参数
			HttpParams codeParams = new HttpParams();
			codeParams.put("mobile", mobile);
			codeHttp.post(InterFace.GET_MOBILE_CODE, codeParams, new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (t != null) {
						KJLoger.debug("数据：" + t);
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}
			});
			
			break;
		}
	}
	
    /**
     * 验证手机格式
     */
    public static boolean isMobile(String number) {
            // 第1位为1，第2位为3～9，后面为9位0～9的数字
            String num = "[1][3-9][0-9]{9}";
            // matches() needs the whole string to fit, so a number with a country prefix, spaces
            // or extra digits is rejected even if 11 valid digits appear inside it; a second digit
            // of 2 also fails.
            return Pattern.compile(num).matcher(number).matches();  
   }
	
	/**
	 * Closes only this screen; the title-bar back arrow reaches it through widgetClick.
	 */
	protected void onBackClick() {
	    this.finish();
	}
}
