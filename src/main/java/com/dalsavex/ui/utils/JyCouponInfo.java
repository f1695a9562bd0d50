/*
 * Holds parsed coupons in three groups (unused, used and expired), each wrapping its own list.
 * Every coupon keeps its server fields as strings plus a local checked flag.
 */
package com.dalsavex.ui.utils;

import java.util.ArrayList;
import java.util.List;

/** 优惠券:未使用/已使用/已过期 */
public class JyCouponInfo
{
	/**
	 * The three groups start null, unlike the lists inside them, so a group absent from the data
	 * stays null and must be checked before getList.
	 */
	public JyCouponEntity un_used;
	public JyCouponEntity used;
	public JyCouponEntity overdue;

	public JyCouponEntity getUn_used() {
		return un_used;
	}

	public JyCouponEntity getUsed() {
		return used;
	}

	public JyCouponEntity getOverdue() {
		return overdue;
	}

	public static class JyCouponEntity
	{
		private List<JyCouponListEntity> list = new ArrayList<JyCouponListEntity>();
		public List<JyCouponListEntity> getList() {
			return list;
		}

		public static class JyCouponListEntity
		{
			private String id;
			private String ticket_name;
			private String ticket_num;
			private String start_time;
			private String end_time;
			private String ticket_detail;
			private String ticket_type;//4折扣 6免单 其他现金
			/**
			 * Arrives as a string, like ticket_limit, so callers parse the number themselves
			 * before comparing it with an amount.
			 */
			private String ticket_value;
			private String ticket_limit;//满多少可用
			/**
			 * The only field with a setter; every other field is read-only through this class.
			 */
			private int checked;
			public String getId() {
				return id;
			}
			public String getTicket_name() {
				return ticket_name;
			}
			public String getTicket_num() {
				return ticket_num;
			}
			public String getStart_time() {
				return start_time;
			}
			public String getEnd_time() {
				return end_time;
			}
			public String getTicket_detail() {
				return ticket_detail;
			}
			public String getTicket_type() {
				return ticket_type;
			}
			public String getTicket_value() {
				return ticket_value;
			}
			public String getTicket_limit() {
				return ticket_limit;
			}
			public int getChecked() {
				return checked;
			}
			public void setChecked(int checked) {
				this.checked = checked;
			}
		}
	}
}
