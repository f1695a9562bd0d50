/*
 * Wraps one prepay reply entity with six string fields read through getters; data starts null and
 * is public, so getData returns null until something assigns it.
 */
package com.dalsavex.ui.utils;

/** 微信预支付 */
public class JyPrepayInfo
{
	public JyPrepayEntity data;

	public JyPrepayEntity getData() {
		return data;
	}

	public static class JyPrepayEntity
	{
		private String appid;
		private String mch_id;
		private String prepay_id;
		private String nonce_str;
		private String timeStamp;
		private String sign;
		public String getAppid() {
			return appid;
		}
		public String getMch_id() {
			return mch_id;
		}
		public String getPrepay_id() {
			return prepay_id;
		}
		public String getNonce_str() {
			return nonce_str;
		}
		public String getTimeStamp() {
			return timeStamp;
		}
		public String getSign() {
			return sign;
		}
	}
}
