/*
 * Carries one order's detail as plain strings: its id, time, price, status and the patient's name,
 * age, sex and phone. It also holds two lists, the tested items and the materials the order uses.
 * Fields have getters only, so nothing here changes them once they are filled. Both nested entity
 * types are static, so they can be built without an outer order.
 */
package com.dalsavex.ui.utils;

import java.util.ArrayList;
import java.util.List;

/** 订单详情 */
public class JyOrderDetailInfo
{
	private String order_id;
	private String add_time;
	/**
	 * Prices are text and nothing here parses them, so a caller that adds or compares them must
	 * convert them and handle a null or empty value itself.
	 */
	private String goods_price;
	private String patient_name;
	private String patient_age;
	private String patient_sex;
	private String patient_phone;
	private String order_status;
	/**
	 * Both lists start empty, so an order whose lists are never filled still gives an empty list,
	 * not null. The getters hand back the live lists, so a caller's changes show up here.
	 */
	private List<JyOrderItemEntity> item_s = new ArrayList<JyOrderItemEntity>();
	private List<JyOrderMaterialEntity> order_material = new ArrayList<JyOrderMaterialEntity>();

	public String getOrder_id() {
		return order_id;
	}
	public String getAdd_time() {
		return add_time;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public String getPatient_name() {
		return patient_name;
	}
	public String getPatient_age() {
		return patient_age;
	}
	public String getPatient_sex() {
		return patient_sex;
	}
	public String getPatient_phone() {
		return patient_phone;
	}
	public String getOrder_status() {
		return order_status;
	}
	public List<JyOrderItemEntity> getItem_s() {
		return item_s;
	}
	public List<JyOrderMaterialEntity> getOrder_material() {
		return order_material;
	}

	/** 检验项目 */
	public static class JyOrderItemEntity
	{
		private String item_name;
		private String item_price;
		private String item_detail;
		private String test_time;
		private String sample_class_name;
		private String sample_volume;
		private String sample_volume_unit;
		private String material_name;
		private String sample_keep;
		private String sample_shape_name;
		private String clinic_apply;
		private String remark;
		public String getItem_name() {
			return item_name;
		}
		public String getItem_price() {
			return item_price;
		}
		public String getItem_detail() {
			return item_detail;
		}
		public String getTest_time() {
			return test_time;
		}
		public String getSample_class_name() {
			return sample_class_name;
		}
		public String getSample_volume() {
			return sample_volume;
		}
		public String getSample_volume_unit() {
			return sample_volume_unit;
		}
		public String getMaterial_name() {
			return material_name;
		}
		public String getSample_keep() {
			return sample_keep;
		}
		public String getSample_shape_name() {
			return sample_shape_name;
		}
		public String getClinic_apply() {
			return clinic_apply;
		}
		public String getRemark() {
			return remark;
		}
	}

	/** 耗材 */
	public static class JyOrderMaterialEntity
	{
		/**
		 * Shares the names material_name and sample_volume with JyOrderItemEntity, but the two
		 * types are unrelated, so a value set in one is not seen through the other.
		 */
		private String material_name;
		private String material_num;
		private String sample_volume;
		private String standard_unit;
		public String getMaterial_name() {
			return material_name;
		}
		public String getMaterial_num() {
			return material_num;
		}
		public String getSample_volume() {
			return sample_volume;
		}
		public String getStandard_unit() {
			return standard_unit;
		}
	}
}
