/*
 * Holds a ret, msg and data reply whose data is a list of Naked rows.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NakedList implements BaseEntity<NakedList> {
	private static final long serialVersionUID = -1147326850908182388L;

	public String ret;
	public String msg;
	public List<Naked> data;

	public static NakedList parse(String jsonString) {
		NakedList entry = new NakedList();
		Gson gson = new Gson();
		entry.data = new ArrayList<Naked>();
		// Unknown keys are ignored and missing ones stay null.
		NakedList nakedList = gson.fromJson(jsonString, new TypeToken<NakedList>() {
		}.getType());
		return nakedList;
	}

	@Override
	public List<NakedList> jsonString2EntityArray(String jsonString) throws Exception {
		JSONObject jsonObject = new JSONObject(jsonString);
		// The array is read from the list key of a top-level object, not from the top level, and
		// getJSONArray throws JSONException when list is missing or is not an array; each element
		// is mapped as a whole NakedList.
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		Gson gson = new Gson();
		List<NakedList> entry = gson.fromJson(jsonArray.toString(), new TypeToken<List<NakedList>>() {
		}.getType());
		return entry;
	}

	@Override
	public NakedList jsonString2Entity(String jsonString) throws Exception {
		return null;
	}
}
