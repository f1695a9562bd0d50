/*
 * Holds the detail of one goods package in three parts: the package record in goods, its test
 * items in items and its sample requirements in samples. All three are plain serializable value
 * objects, and every leaf value is kept as a String. The two lists start empty rather than null,
 * so a reader can iterate them right after construction, and the setters replace the list
 * reference outright instead of copying it. When JyParser.doObjToEntity fills an instance, goods
 * is built from the nested JSON object of the same key, because its type sits in a package whose
 * name contains "com.". Each list is built from the JSON array of its key, and the element type
 * comes from the list's generic argument.
 */
package com.dalsavex.ui.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JyGoodsDetailInfo implements Serializable
{
	/**
	 * Null until a caller or parser supplies it; nothing here creates the nested entity on its
	 * own.
	 */
	public JyGoodsDetailEntity goods;
	/**
	 * Starts as an empty ArrayList. A reflective fill through JyParser.doObjToEntity appends
	 * parsed elements to whatever list is already here, so parsing twice into one instance lists
	 * each item twice.
	 */
	public List<JyGoodsItemEntity> items = new ArrayList<JyGoodsDetailInfo.JyGoodsItemEntity>();
	/**
	 * Appended to in the same way as items. The parser reads the element type JyGoodsSamplesEntity
	 * from this declaration's generic argument, so a raw List here would stop it filling the
	 * field.
	 */
	public List<JyGoodsSamplesEntity> samples = new ArrayList<JyGoodsSamplesEntity>();
	
	
	public JyGoodsDetailEntity getGoods() {
		return goods;
	}
	public void setGoods(JyGoodsDetailEntity goods) {
		this.goods = goods;
	}
	/**
	 * Returns the live list, so adding to or removing from it changes this object.
	 */
	public List<JyGoodsItemEntity> getItems() {
		return items;
	}
	/**
	 * Stores the caller's list itself. Passing null leaves items null, and a later reflective fill
	 * would then start a fresh ArrayList in its place.
	 */
	public void setItems(List<JyGoodsItemEntity> items) {
		this.items = items;
	}
	public List<JyGoodsSamplesEntity> getSamples() {
		return samples;
	}
	public void setSamples(List<JyGoodsSamplesEntity> samples) {
		this.samples = samples;
	}
	/**
	 * One sample requirement of a package, linked back to it by goods_id. All fields are Strings,
	 * so JyParser stores a JSON number such as 5 as the text "5". An empty JSON string leaves the
	 * field null, because the parser skips empty values.
	 */
	public static class JyGoodsSamplesEntity implements Serializable
	{
		private String goods_sample_id;//套餐标本id	String	
		private String goods_id;//套餐id	String	
		private String sample_type;//标本类型	String	标本类型名称
		private String sample_container;//标本容器	String	
		private String sample_volume;//标本量	String	数值+标本量单位名称
		private String sample_keep;//标本保存方式	String	标本保存方式名称
		private String remark;//标本备注	String	指定采集时间等
		/**
		 * Kept as raw text; String fields go through no date parsing.
		 */
		private String add_time;
		public String getGoods_sample_id() {
			return goods_sample_id;
		}
		public void setGoods_sample_id(String goods_sample_id) {
			this.goods_sample_id = goods_sample_id;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getAdd_time() {
			return add_time;
		}
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
		public String getSample_container() {
			return sample_container;
		}
		public void setSample_container(String sample_container) {
			this.sample_container = sample_container;
		}
		public String getSample_keep() {
			return sample_keep;
		}
		public void setSample_keep(String sample_keep) {
			this.sample_keep = sample_keep;
		}
		public String getSample_volume() {
			return sample_volume;
		}
		public void setSample_volume(String sample_volume) {
			this.sample_volume = sample_volume;
		}
		public String getSample_type() {
			return sample_type;
		}
		public void setSample_type(String sample_type) {
			this.sample_type = sample_type;
		}
		public String getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
	}
	/**
	 * One test item inside a package: its code, method, price, report time, category, sample
	 * handling and container and material details. Every field is a String, including the price
	 * and the flags, so any arithmetic or flag test must parse the text first. A missing or empty
	 * JSON value leaves the field null.
	 */
	public static class JyGoodsItemEntity implements Serializable
	{	
		private String item_id;//项目id	String	
		private String item_code;//项目代码	String	
		private String item_name;//项目名称	String	
		private String test_method;//检验方法	String		
		private String sample_type;//标本类型	String	标本类型名称
		/**
		 * Volume and its unit arrive as separate fields here. The sample entity instead keeps the
		 * unit inside its volume text.
		 */
		private String sample_volume_unit;//标本量单位	String	
		private String sample_volume;//标本量	String	
		private String sample_keep;//标本保存方式	String	
		private String sample_container;//标本容器	String	
		/**
		 * Price as text. Summing prices needs parsing first; for example "12.5" becomes 12.5 only
		 * after Double.parseDouble.
		 */
		private String item_price;//项目单价	String	
		private String clinic_apply;//临床适应	String	
		private String remark;//注意事项	String	
		private String test_time;//报告时间	String	
		private String item_class_id;//项目类别id	String	
		private String item_class_name;//项目类别	String	
		private String sample_sole_flag;//单独标本	String	
		private String sample_class_name;//标本分类	String	
		private String sample_class_code;//标本分类代码	String	
		private String material_id;//物料id	String	
		private String sample_shape_code;//容器形状代码	String	
		private String item_detail;//检验内容	String	
		private String show_flag;//是否前台显示	String	
		private String sample_shape_name;//容器形状	String	
		private String material_name;//物料名称	String
		
		public String getItem_id() {
			return item_id;
		}
		public void setItem_id(String item_id) {
			this.item_id = item_id;
		}
		public String getItem_code() {
			return item_code;
		}
		public void setItem_code(String item_code) {
			this.item_code = item_code;
		}
		public String getItem_name() {
			return item_name;
		}
		public void setItem_name(String item_name) {
			this.item_name = item_name;
		}
		public String getTest_method() {
			return test_method;
		}
		public void setTest_method(String test_method) {
			this.test_method = test_method;
		}
		public String getSample_type() {
			return sample_type;
		}
		public void setSample_type(String sample_type) {
			this.sample_type = sample_type;
		}
		public String getSample_volume() {
			return sample_volume;
		}
		public void setSample_volume(String sample_volume) {
			this.sample_volume = sample_volume;
		}
		public String getSample_keep() {
			return sample_keep;
		}
		public void setSample_keep(String sample_keep) {
			this.sample_keep = sample_keep;
		}
		public String getSample_container() {
			return sample_container;
		}
		public void setSample_container(String sample_container) {
			this.sample_container = sample_container;
		}
		public String getItem_price() {
			return item_price;
		}
		public void setItem_price(String item_price) {
			this.item_price = item_price;
		}
		public String getClinic_apply() {
			return clinic_apply;
		}
		public void setClinic_apply(String clinic_apply) {
			this.clinic_apply = clinic_apply;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getTest_time() {
			return test_time;
		}
		public void setTest_time(String test_time) {
			this.test_time = test_time;
		}
		public String getItem_class_id() {
			return item_class_id;
		}
		public void setItem_class_id(String item_class_id) {
			this.item_class_id = item_class_id;
		}
		public String getItem_class_name() {
			return item_class_name;
		}
		public void setItem_class_name(String item_class_name) {
			this.item_class_name = item_class_name;
		}
		public String getSample_sole_flag() {
			return sample_sole_flag;
		}
		public void setSample_sole_flag(String sample_sole_flag) {
			this.sample_sole_flag = sample_sole_flag;
		}
		public String getSample_class_name() {
			return sample_class_name;
		}
		public void setSample_class_name(String sample_class_name) {
			this.sample_class_name = sample_class_name;
		}
		public String getMaterial_id() {
			return material_id;
		}
		public void setMaterial_id(String material_id) {
			this.material_id = material_id;
		}
		public String getSample_shape_code() {
			return sample_shape_code;
		}
		public void setSample_shape_code(String sample_shape_code) {
			this.sample_shape_code = sample_shape_code;
		}
		public String getItem_detail() {
			return item_detail;
		}
		public void setItem_detail(String item_detail) {
			this.item_detail = item_detail;
		}
		public String getShow_flag() {
			return show_flag;
		}
		public void setShow_flag(String show_flag) {
			this.show_flag = show_flag;
		}
		public String getSample_shape_name() {
			return sample_shape_name;
		}
		public void setSample_shape_name(String sample_shape_name) {
			this.sample_shape_name = sample_shape_name;
		}
		public String getMaterial_name() {
			return material_name;
		}
		public void setMaterial_name(String material_name) {
			this.material_name = material_name;
		}
		public String getSample_volume_unit() {
			return sample_volume_unit;
		}
		public void setSample_volume_unit(String sample_volume_unit) {
			this.sample_volume_unit = sample_volume_unit;
		}
		public String getSample_class_code() {
			return sample_class_code;
		}
		public void setSample_class_code(String sample_class_code) {
			this.sample_class_code = sample_class_code;
		}
	}
	/**
	 * The package record itself: identity, store, category, description, media, price, status,
	 * creator, sort key and time. Every value is text, so sort and goods_price order lexically
	 * unless parsed; for example "10" sorts before "9" as text.
	 */
	public static class JyGoodsDetailEntity implements Serializable
	{		
		private String goods_id;//套餐id	String	
		private String goods_name;//套餐名称	String	
		private String store_id;//店铺id	String	
		private String store_name;//店铺名称	String	
		private String goods_class_id;//套餐分类id	String	
		private String goods_type;//组合类型	String	
		private String goods_sub;//套餐介绍	String	
		private String goods_image;//套餐图	String	
		private String goods_detail;//套餐详情	String	
		private String goods_price;//套餐价格	String	
		private String goods_status;//套餐状态	String	
		private String user_id;//创建者	String	
		private String sort;//排序	String	
		private String add_time;//添加时间	String	
		private String goods_video;//套餐视频	String	
		private String item_s;
		public String getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
		public String getGoods_name() {
			return goods_name;
		}
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public String getStore_id() {
			return store_id;
		}
		public void setStore_id(String store_id) {
			this.store_id = store_id;
		}
		public String getStore_name() {
			return store_name;
		}
		public void setStore_name(String store_name) {
			this.store_name = store_name;
		}
		public String getGoods_class_id() {
			return goods_class_id;
		}
		public void setGoods_class_id(String goods_class_id) {
			this.goods_class_id = goods_class_id;
		}
		public String getGoods_type() {
			return goods_type;
		}
		public void setGoods_type(String goods_type) {
			this.goods_type = goods_type;
		}
		public String getGoods_sub() {
			return goods_sub;
		}
		public void setGoods_sub(String goods_sub) {
			this.goods_sub = goods_sub;
		}
		public String getGoods_image() {
			return goods_image;
		}
		public void setGoods_image(String goods_image) {
			this.goods_image = goods_image;
		}
		public String getGoods_detail() {
			return goods_detail;
		}
		public void setGoods_detail(String goods_detail) {
			this.goods_detail = goods_detail;
		}
		public String getGoods_price() {
			return goods_price;
		}
		public void setGoods_price(String goods_price) {
			this.goods_price = goods_price;
		}
		public String getGoods_status() {
			return goods_status;
		}
		public void setGoods_status(String goods_status) {
			this.goods_status = goods_status;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getSort() {
			return sort;
		}
		public void setSort(String sort) {
			this.sort = sort;
		}
		public String getAdd_time() {
			return add_time;
		}
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
		public String getGoods_video() {
			return goods_video;
		}
		public void setGoods_video(String goods_video) {
			this.goods_video = goods_video;
		}
		public String getItem_s() {
			return item_s;
		}
		public void setItem_s(String item_s) {
			this.item_s = item_s;
		}
	}
}
