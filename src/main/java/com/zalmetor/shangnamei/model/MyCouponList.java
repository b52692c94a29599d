/*
 * Turns a server reply with top-level ret, msg and data keys into a MyCouponList whose data is a
 * list of MyCoupon rows, using Gson reflection on field names. parse hands the raw text straight
 * to Gson, while the BaseEntity methods first check its shape with org.json and then pass the
 * re-serialized text on. Coupon values stay strings, so JSON keys must match field names such as
 * expire_time exactly.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponList implements BaseEntity<MyCouponList> {
	private static final long serialVersionUID = -6781213598845772447L;

	public String ret;
	public String msg;
	public List<MyCoupon> data;

	public static MyCouponList parse(String jsonString) {
		MyCouponList entry = new MyCouponList();
		Gson gson = new Gson();
		entry.data = new ArrayList<MyCoupon>();
		// Gson returns null for null or empty text and throws an unchecked JsonSyntaxException on
		// malformed JSON; a reply without a data key leaves data null.
		MyCouponList result = gson.fromJson(jsonString,
				new TypeToken<MyCouponList>() {
				}.getType());
		return result;
	}

	@Override
	public List<MyCouponList> jsonString2EntityArray(String jsonString)
			throws Exception {
		// Throws JSONException unless the text is a top-level JSON array, and each element must
		// itself be a whole envelope, e.g. [{"ret":..,"data":[..]}] yields a list of one
		// MyCouponList.
		JSONArray jsonArray = new JSONArray(jsonString);
		Gson gson = new Gson();
		List<MyCouponList> entry = gson.fromJson(jsonArray.toString(),
				new TypeToken<List<MyCouponList>>() {
				}.getType());
		return entry;
	}

	@Override
	public MyCouponList jsonString2Entity(String jsonString) throws Exception {
		// The org.json round trip only rejects text that is not a single JSON object before Gson
		// maps it.
		JSONObject jsonObject = new JSONObject(jsonString);
		Gson gson = new Gson();
		MyCouponList entry = gson.fromJson(jsonObject.toString(),
				new TypeToken<MyCouponList>() {
				}.getType());
		return entry;
	}
	
	/**
	 * Gson fills these private fields by name, so the accessors play no part in parsing.
	 */
	public class MyCoupon {
		private String id;
		private String user_id;
		private String coupon_id;
		private String get_time;
		private String is_use;
		private String is_over;
		private String title;
		private String expire_time;
		private String image;
		private String type;
		private String discount;
		private String terms;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getCoupon_id() {
			return coupon_id;
		}
		public void setCoupon_id(String coupon_id) {
			this.coupon_id = coupon_id;
		}
		public String getGet_time() {
			return get_time;
		}
		public void setGet_time(String get_time) {
			this.get_time = get_time;
		}
		public String getIs_use() {
			return is_use;
		}
		public void setIs_use(String is_use) {
			this.is_use = is_use;
		}
		public String getIs_over() {
			return is_over;
		}
		public void setIs_over(String is_over) {
			this.is_over = is_over;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getExpire_time() {
			return expire_time;
		}
		public void setExpire_time(String expire_time) {
			this.expire_time = expire_time;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getDiscount() {
			return discount;
		}
		public void setDiscount(String discount) {
			this.discount = discount;
		}
		public String getTerms() {
			return terms;
		}
		public void setTerms(String terms) {
			this.terms = terms;
		}
	}
}
