/*
 * Models an advert response: a ret and msg status plus a list of Advert records. parse builds one
 * response from JSON with Gson. jsonString2EntityArray builds a list of whole responses from a
 * top-level JSON array.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AdvertList implements BaseEntity<AdvertList> {
	private static final long serialVersionUID = -8254374525116656143L;
	public String ret;
	public String msg;
	public List<Advert> data;

	/**
	 * Filled by Gson through its fields, so JSON keys must match the names exactly, e.g.
	 * is_delete; every value, including display, is kept as a string.
	 */
	public class Advert{

		private String id;
		private String title;//广告标题
		private String image;//广告的图片
		private String display;//排序值
		private String is_delete;//是否已删除
		private String link;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getDisplay() {
			return display;
		}

		public void setDisplay(String display) {
			this.display = display;
		}

		public String getIs_delete() {
			return is_delete;
		}

		public void setIs_delete(String is_delete) {
			this.is_delete = is_delete;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}
	}



	@Override
	public List<AdvertList> jsonString2EntityArray(String jsonString)
			throws Exception {
		// The input is checked as a JSON array by org.json, which throws JSONException otherwise,
		// and its text is then read again by Gson.
		JSONArray arr = new JSONArray(jsonString);
		Gson gson = new Gson();
		List<AdvertList> entry = gson.fromJson(arr.toString(),
				new TypeToken<List<AdvertList>>() {
				}.getType());
		return entry;
	}

	public static AdvertList parse(String jsonString) {
		AdvertList entry = new AdvertList();
		// Gson returns a new object that replaces this one, so the empty list is lost and data is
		// null when the JSON has no data key.
		entry.data = new ArrayList<Advert>();
		Gson gson = new Gson();
		entry = gson.fromJson(jsonString, new TypeToken<AdvertList>() {
		}.getType());
		return entry;
	}

	@Override
	public AdvertList jsonString2Entity(String jsonString) throws Exception {
		return null;
	}

}
