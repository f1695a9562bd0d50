/*
 * Payment types, each paired with the short code that getName returns.
 */
package com.dalsavex.ui.preference;

/** 全局常量 */
public enum GlobalEnum
{
	PAY_TYPE_WX("wx"),//微信支付
	PAY_TYPE_BALANCE("balance");//余额支付

	private String name;

	GlobalEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
