/*
 * News item model that parses a list reply through BaseEntity: it reads the array at data.list and
 * lets Gson build one News per element.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯
 */
public class News implements BaseEntity<News> {
	private static final long serialVersionUID = 3627711820817340802L;

	private String id;
	private String title;
	private String image;
	private String create_time;
	private String detail;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getDetail() {
		return detail;
	}

	/** 读取 data.list */
	@Override
	public List<News> jsonString2EntityArray(String jsonString) throws Exception {
		// The chained lookups throw a JSONException when data or list is missing, so a malformed
		// reply surfaces in the caller's handler; an empty list array yields an empty List.
		JSONArray jsonArray = new JSONObject(jsonString).getJSONObject("data").getJSONArray("list");
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the List<News> element type at runtime, so Gson builds
		// News objects rather than maps.
		return gson.fromJson(jsonArray.toString(), new TypeToken<List<News>>() {
		}.getType());
	}

	@Override
	public News jsonString2Entity(String jsonString) throws Exception {
		return null;
	}
}
