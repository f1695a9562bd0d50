/*
 * Holds the parsed home-page data: module entries, ad images, news links, recent orders and one
 * doctor. Each list starts empty rather than null. The doctor starts null, so a reply without one
 * leaves it null and callers must check it.
 */
package com.dalsavex.ui.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 首页数据 */
public class JyMainDetailInfo
{
	public List<JyModuleEntity> module = new ArrayList<JyModuleEntity>();//二维数组,由MainActivity填充
	public List<JyADsEntity> ads = new ArrayList<JyADsEntity>();
	public List<JyNewsEntity> news = new ArrayList<JyNewsEntity>();
	public List<JyOrdersEntity> orders = new ArrayList<JyOrdersEntity>();
	public JyDoctorEntity doctor;

	public List<JyModuleEntity> getModule() {
		return module;
	}

	public List<JyADsEntity> getAds() {
		return ads;
	}

	public List<JyNewsEntity> getNews() {
		return news;
	}

	public List<JyOrdersEntity> getOrders() {
		return orders;
	}

	public JyDoctorEntity getDoctor() {
		return doctor;
	}

	public static class JyModuleEntity
	{
		private String type;//"url"或其他
		private String name;
		private String icon;
		private String data;//页面地址
		public String getType() {
			return type;
		}
		public String getName() {
			return name;
		}
		public String getIcon() {
			return icon;
		}
		public String getData() {
			return data;
		}
	}

	/**
	 * The only entry here that is Serializable, so a list of ads can be put into an intent or a
	 * bundle.
	 */
	public static class JyADsEntity implements Serializable
	{
		private String ads_image;
		public String getAds_image() {
			return ads_image;
		}
	}

	public static class JyNewsEntity
	{
		private String title;
		private String url;
		public String getTitle() {
			return title;
		}
		public String getUrl() {
			return url;
		}
	}

	/**
	 * Has the same order fields as JyAllOrderEntity, but without the checked flag or the id-based
	 * equality.
	 */
	public static class JyOrdersEntity
	{
		private String order_id;
		private String order_status;
		private String goods_price;
		private String item_s;
		private String patient_name;
		private String add_time;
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
	}

	/**
	 * Only the doctor's name is kept.
	 */
	public static class JyDoctorEntity
	{
		private String doctor_name;
		public String getDoctor_name() {
			return doctor_name;
		}
	}
}
