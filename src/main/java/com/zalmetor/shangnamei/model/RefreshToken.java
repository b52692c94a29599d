/*
 * Gson model of a token-refresh reply shaped like Login: public ret and msg plus data parsed into
 * a LoginInfoList with the user and new tokens.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * 刷新token的回复
 */
public class RefreshToken implements Serializable {
	private static final long serialVersionUID = 4755694924504233741L;

	public String ret;
	public String msg;
	private LoginInfoList data;

	public static RefreshToken parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, new TypeToken<RefreshToken>() {
		}.getType());
	}

	public LoginInfoList getData() {
		return data;
	}
}
