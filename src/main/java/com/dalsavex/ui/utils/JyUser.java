/*
 * Login user record whose mobile and code can only be written, and whose token can be read and
 * written; id has no accessor here.
 */
package com.dalsavex.ui.utils;

/** 登录用户(KJDB表) */
public class JyUser
{
	private int id;
	private String user_mobile;
	private String mobile_code;
	private String token;

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public void setMobile_code(String mobile_code) {
		this.mobile_code = mobile_code;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
