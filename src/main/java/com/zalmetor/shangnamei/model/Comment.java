/*
 * Reads a reply that carries only a ret and msg status with Gson. The Comment created first is
 * discarded and replaced by the parsed object.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class Comment implements Serializable {
	private static final long serialVersionUID = -6152757877689599187L;
	public String ret;
	public String msg;

	public static Comment parse(String jsonString) {
		Comment entry = new Comment();
		Gson gson = new Gson();
		entry = gson.fromJson(jsonString, new TypeToken<Comment>() {
		}.getType());
		return entry;
	}

}
