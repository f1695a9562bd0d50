/*
 * Holds shared string keys for mobile, login, URL and title values, the OK text, and the header
 * names under which cookies and the token travel.
 */
package com.dalsavex.ui.constant;

public class Constant {

    public static final String MOBILE = "mobile";

    public static final String MOBILE_CODE = "mobile_code"; // 验证码

    public static final String USE_MOBILE = "user_mobile";

    public static final String USE_PASSWORD = "user_password";

    public static final String URL = "url";

    public static final String TITLE = "title";

    public static String OK = "ok！";

    public static final String Cookie = "Set-Cookie";// 保存cookie的

    public static final String TOKEN = "cookie"; //token


}
