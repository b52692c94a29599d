/*
 * Holds a ret, msg and data reply whose data is one nested User object, mapped by parse with Gson
 * by field name.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class UserList implements Serializable {
	private static final long serialVersionUID = 807283338346046644L;
	
	public String ret;
	public String msg;
	public User data;
	
	public static UserList parse(String json) {
		UserList info = new UserList();
		Gson gson = new Gson();
		info = gson.fromJson(json, new TypeToken<UserList>() {
		}.getType());
		return info;
	}
}
