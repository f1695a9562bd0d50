/*
 * Groups package summaries under a tag: four separate lists of the same JyGoodsEntity type, plus
 * the tag's id, name, sort key and class. Each list starts empty, and the setters swap in the
 * caller's list without copying it. JyGoodsEntity carries the summary fields and two independent
 * selection markers, an int and a nullable Boolean.
 */
package com.dalsavex.ui.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JyGoodsInfo implements Serializable
{
	public List<JyGoodsEntity> goods = new ArrayList<JyGoodsEntity>();
	public List<JyGoodsEntity> used = new ArrayList<JyGoodsEntity>();
	public List<JyGoodsEntity> common = new ArrayList<JyGoodsEntity>();
	public List<JyGoodsEntity> data = new ArrayList<JyGoodsEntity>();
	public String tag_id;
	public String tag_name;
	public String sort;
	public String tag_class;
	
	public List<JyGoodsEntity> getGoods() {
		return goods;
	}

	public void setGoods(List<JyGoodsEntity> goods) {
		this.goods = goods;
	}

	public List<JyGoodsEntity> getUsed() {
		return used;
	}

	public void setUsed(List<JyGoodsEntity> used) {
		this.used = used;
	}

	public List<JyGoodsEntity> getCommon() {
		return common;
	}

	public void setCommon(List<JyGoodsEntity> common) {
		this.common = common;
	}

	public List<JyGoodsEntity> getData() {
		return data;
	}

	public void setData(List<JyGoodsEntity> data) {
		this.data = data;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTag_class() {
		return tag_class;
	}

	public void setTag_class(String tag_class) {
		this.tag_class = tag_class;
	}

	/**
	 * Summary row for one package; the price and the favorite flag stay as text.
	 */
	public static class JyGoodsEntity implements Serializable
	{
		private String goods_id;
		private String goods_name;
		private String goods_price;
		private String item_s;//组合代码
		/**
		 * A primitive int, so it is 0 when unset. JyParser parses a JSON value such as "1" with
		 * Integer.parseInt, and non-numeric text leaves the field at 0.
		 */
		private int checked;
		private String favorite_flag;//收藏标志
		/**
		 * A boxed Boolean, so getCheck returns null until something sets it, and unboxing it in a
		 * condition before then throws NullPointerException. JyParser sends it through its boolean
		 * branch, where any text other than "true" (any case) gives false.
		 */
		private Boolean check;
		public int getChecked() {
			return checked;
		}

		public void setChecked(int checked) {
			this.checked = checked;
		}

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
		public String getGoods_price() {
			return goods_price;
		}
		public void setGoods_price(String goods_price) {
			this.goods_price = goods_price;
		}
		public String getItem_s() {
			return item_s;
		}
		public void setItem_s(String item_s) {
			this.item_s = item_s;
		}

		public String getFavorite_flag() {
			return favorite_flag;
		}

		public void setFavorite_flag(String favorite_flag) {
			this.favorite_flag = favorite_flag;
		}

		public Boolean getCheck() {
			return check;
		}

		public void setCheck(Boolean check) {
			this.check = check;
		}


	}
}
