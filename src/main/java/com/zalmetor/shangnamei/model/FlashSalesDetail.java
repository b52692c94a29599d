/*
 * Model of a flash-sale detail reply that carries only the canbuy flag, parsed through the
 * BaseEntity contract.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.base.BaseEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * 秒购详情 (canbuy: yes/no)
 */
public class FlashSalesDetail implements BaseEntity<FlashSalesDetail> {
	private static final long serialVersionUID = -7053944184857471040L;

	private String canbuy;

	public String getCanbuy() {
		return canbuy;
	}

	@Override
	public List<FlashSalesDetail> jsonString2EntityArray(String jsonString) throws Exception {
		return null;
	}

	@Override
	public FlashSalesDetail jsonString2Entity(String jsonString) throws Exception {
		// Reads the object under the top-level data key and re-serializes it for Gson; a reply
		// without a data object makes getJSONObject throw a JSONException, which reaches the
		// caller.
		JSONObject dataObject = new JSONObject(jsonString).getJSONObject("data");
		Gson gson = new Gson();
		return gson.fromJson(dataObject.toString(), new TypeToken<FlashSalesDetail>() {
		}.getType());
	}
}
