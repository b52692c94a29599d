/*
 * Holds a ret, msg and data reply whose data lists Store rows, mapped with Gson by field name; the
 * BaseEntity methods first confirm the top-level shape with org.json.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreList implements BaseEntity<StoreList> {
	private static final long serialVersionUID = -2718791136986091538L;

	public String ret;
	public String msg;
	public List<Store> data;

	public static StoreList parse(String jsonString) {
		StoreList entry = new StoreList();
		Gson gson = new Gson();
		entry.data = new ArrayList<Store>();
		StoreList storeList = gson.fromJson(jsonString, new TypeToken<StoreList>() {
		}.getType());
		return storeList;
	}

	@Override
	public List<StoreList> jsonString2EntityArray(String jsonString) throws Exception {
		// Throws JSONException unless the text is a top-level array, and each element must be a
		// full StoreList envelope.
		JSONArray jsonArray = new JSONArray(jsonString);
		Gson gson = new Gson();
		List<StoreList> entry = gson.fromJson(jsonArray.toString(), new TypeToken<List<StoreList>>() {
		}.getType());
		return entry;
	}

	@Override
	public StoreList jsonString2Entity(String jsonString) throws Exception {
		// Rejects anything but a single JSON object before Gson maps it.
		JSONObject jsonObject = new JSONObject(jsonString);
		Gson gson = new Gson();
		StoreList entry = gson.fromJson(jsonObject.toString(), new TypeToken<StoreList>() {
		}.getType());
		return entry;
	}
}
