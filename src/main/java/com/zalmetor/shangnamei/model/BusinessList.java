/*
 * Models a business response: ret, msg and a list of Business. It can be built three ways: parse
 * for one response, jsonString2Entity for one response read through JSONObject first, and
 * jsonString2EntityArray for a top-level array of whole responses.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessList implements BaseEntity<BusinessList> {
	private static final long serialVersionUID = 2705700881916811340L;
	public String ret;
	public String msg;
	public List<Business> data;

	public static BusinessList parse(String jsonString) {
		BusinessList entry = new BusinessList();
		Gson gson = new Gson();
		// Lost when Gson's object replaces entry, so a missing data key gives null, not an empty
		// list.
		entry.data = new ArrayList<Business>();
		entry = gson.fromJson(jsonString, new TypeToken<BusinessList>() {
		}.getType());
		return entry;
	}
    /**
     * Each array element must be a whole response with its own ret, msg and data, e.g.
     * [{"ret":"0","data":[]}].
     */
    public List<BusinessList> jsonString2EntityArray(String jsonString)
            throws Exception {
        JSONArray arr = new JSONArray(jsonString);
        Gson gson = new Gson();
        List<BusinessList> entry = gson.fromJson(arr.toString(),
                new TypeToken<List<BusinessList>>() {
                }.getType());
        return entry;
    }

    @Override
    public BusinessList jsonString2Entity(String jsonString) throws Exception {
        // JSONObject throws JSONException for input that is not a JSON object, before Gson reads
        // the text back.
        JSONObject jsonObject = new JSONObject(jsonString);
        Gson gson = new Gson();
        BusinessList entry = gson.fromJson(jsonObject.toString(),
                new TypeToken<BusinessList>() {
                }.getType());
        return entry;
    }



}
