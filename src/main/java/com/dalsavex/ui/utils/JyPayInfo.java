/*
 * Pay page data: the account balance as a string in health, and the payable orders, each with its
 * id, price, patient, time and the coupons usable on it. Every list starts empty, but orders and
 * health are public and can be replaced from outside.
 */
package com.dalsavex.ui.utils;

import java.util.ArrayList;
import java.util.List;

/** 支付页数据 */
public class JyPayInfo
{
	public String health;//余额
	public List<JyTicketsEntity> orders = new ArrayList<JyTicketsEntity>();

	public String getHealth() {
		return health;
	}

	public List<JyTicketsEntity> getOrders() {
		return orders;
	}

	/** 一个订单及其可用优惠券 */
	public static class JyTicketsEntity
	{
		private String order_id;
		private String goods_price;
		private String patient_name;
		private String add_time;
		/**
		 * A single string here, unlike the item list of the same name in JyOrderDetailInfo.
		 */
		private String item_s;
		private List<JyListEntity> tickets = new ArrayList<JyListEntity>();
		public String getOrder_id() {
			return order_id;
		}
		public String getGoods_price() {
			return goods_price;
		}
		public String getPatient_name() {
			return patient_name;
		}
		public String getAdd_time() {
			return add_time;
		}
		public String getItem_s() {
			return item_s;
		}
		public List<JyListEntity> getTickets() {
			return tickets;
		}

		public static class JyListEntity
		{
			private String id;
			private String discount;
			public String getId() {
				return id;
			}
			public String getDiscount() {
				return discount;
			}
		}
	}
}
