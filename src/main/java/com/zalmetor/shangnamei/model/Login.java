/*
 * Gson model of a login reply whose ret and msg are public fields and whose data holds the user
 * and tokens as a LoginInfoList.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * 登录的回复
 */
public class Login implements Serializable {
	private static final long serialVersionUID = -8730893958586321539L;

	public String ret;
	public String msg;
	private LoginInfoList data;

	public static Login parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, new TypeToken<Login>() {
		}.getType());
	}

	public LoginInfoList getData() {
		return data;
	}
}
