/*
 * Holds version, upgrade_tips, download_url and must_upgrade as strings, mapped by Gson field
 * name. Unlike the envelope classes it has no ret or msg. jsonString2Entity reads the fields from
 * the reply's data object, while jsonString2EntityArray expects a bare top-level array of such
 * objects.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateList implements BaseEntity<UpdateList>  {

	private String version;
	private String upgrade_tips;
	private String download_url;
	/**
	 * Kept as the raw string from the reply; nothing in this class converts it to a boolean.
	 */
	private String must_upgrade;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpgrade_tips() {
		return upgrade_tips;
	}

	public void setUpgrade_tips(String upgrade_tips) {
		this.upgrade_tips = upgrade_tips;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getMust_upgrade() {
		return must_upgrade;
	}

	public void setMust_upgrade(String must_upgrade) {
		this.must_upgrade = must_upgrade;
	}

	@Override
	public List<UpdateList> jsonString2EntityArray(String jsonString) throws Exception {
		JSONArray jsonArray = new JSONArray(jsonString);
		Gson gson = new Gson();
		List<UpdateList> entry = gson.fromJson(jsonArray.toString(), new TypeToken<List<UpdateList>>() {
		}.getType());
		return entry;
	}

	@Override
	public UpdateList jsonString2Entity(String jsonString) throws Exception {
		JSONObject jsonObject = new JSONObject(jsonString);
		// getJSONObject throws JSONException when data is absent or is not an object; e.g.
		// {"ret":..,"data":{"version":..}} takes version from the inner object.
		JSONObject dataObject = jsonObject.getJSONObject("data");
		Gson gson = new Gson();
		UpdateList entry = gson.fromJson(dataObject.toString(), new TypeToken<UpdateList>() {
		}.getType());
		return entry;
	}
}
