/*
 * Bill list of entries with a remark, an amount and a time, all strings, so an amount stays text
 * until a caller parses it; the list starts empty.
 */
package com.dalsavex.ui.utils;

import java.util.ArrayList;
import java.util.List;

/** 帐单 */
public class JyReckoningInfo
{
	public List<JyReckoningEntity> data = new ArrayList<JyReckoningEntity>();

	public List<JyReckoningEntity> getData() {
		return data;
	}

	public static class JyReckoningEntity
	{
		private String remark;
		private String payment_amount;
		private String add_time;
		public String getRemark() {
			return remark;
		}
		public String getPayment_amount() {
			return payment_amount;
		}
		public String getAdd_time() {
			return add_time;
		}
	}
}
