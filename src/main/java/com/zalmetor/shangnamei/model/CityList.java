/*
 * Gson model of a province or city list reply: a ret code, a message and a data list of named
 * entries.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 省或市的列表
 */
public class CityList implements Serializable {
	private static final long serialVersionUID = 4027029094283769829L;

	public String ret;
	public String msg;
	public List<Pro> data;

	/**
	 * Maps the whole reply text with Gson, filling ret, msg and data by field name; keys absent
	 * from the text leave those fields null.
	 */
	public static CityList parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, new TypeToken<CityList>() {
		}.getType());
	}

	public static class Pro implements Serializable {
		private static final long serialVersionUID = -8877248425383655363L;

		private String name;

		public String getName() {
			return name;
		}
	}
}
