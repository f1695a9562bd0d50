/*
 * Holds a parsed list of QR codes, each a name and a url. The list starts empty rather than null,
 * so callers can iterate it even when it was never filled.
 */
package com.dalsavex.ui.utils;

import java.util.ArrayList;
import java.util.List;

/** 我的二维码 */
public class JyCodeInfo
{
	public List<JyCodeEntity> qrcode = new ArrayList<JyCodeEntity>();

	public List<JyCodeEntity> getQrcode() {
		return qrcode;
	}

	public static class JyCodeEntity
	{
		private String name;
		private String url;
		public String getName() {
			return name;
		}
		public String getUrl() {
			return url;
		}
	}
}
