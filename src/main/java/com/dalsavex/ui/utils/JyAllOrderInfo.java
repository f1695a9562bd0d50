/*
 * Holds a parsed order list. Each entry keeps its server fields as strings plus a local checked
 * flag, and compares equal to another entry by order id alone.
 */
package com.dalsavex.ui.utils;

import java.util.ArrayList;
import java.util.List;

/** 订单列表 */
public class JyAllOrderInfo
{
	public List<JyAllOrderEntity> data = new ArrayList<JyAllOrderEntity>();

	public List<JyAllOrderEntity> getData() {
		return data;
	}

	public static class JyAllOrderEntity
	{
		private String order_id;
		private String order_status;
		private String goods_price;
		private String item_s;
		private String patient_name;
		private String add_time;
		/**
		 * Changed only through setChecked, and part of neither equals nor hashCode.
		 */
		private int checked;
		public String getOrder_id() {
			return order_id;
		}
		public String getOrder_status() {
			return order_status;
		}
		public String getGoods_price() {
			return goods_price;
		}
		public String getItem_s() {
			return item_s;
		}
		public String getPatient_name() {
			return patient_name;
		}
		public String getAdd_time() {
			return add_time;
		}
		public int getChecked() {
			return checked;
		}
		public void setChecked(int checked) {
			this.checked = checked;
		}
		// One order is one id, so a selection outlives a reload of the list.
		@Override
		public boolean equals(Object o) {
			// A null order_id throws here and in hashCode, so entries need an id; two entries with
			// the same id but a different status still compare equal.
			return o instanceof JyAllOrderEntity && order_id.equals(((JyAllOrderEntity) o).order_id);
		}
		@Override
		public int hashCode() {
			return order_id.hashCode();
		}
	}
}
