/*
 * Holds one user's profile fields, all as strings; parse maps a flat JSON object onto them with
 * Gson by field name.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = -3925870855509054130L;
	
	public String id;
	public String username;
	public String nickname;
	public String avatar;
	public String gender;
	public String score;
	public String money;
	public String mobile;
	public String email;
	public String address;
	public String zipcode;
	public String create_time;
	public String login_time;
	
	public static User parse(String json) {
		User info = new User();
		Gson gson = new Gson();
		// JSON numbers arrive as text, so a score of 12 becomes "12"; null or empty input returns
		// null.
		info = gson.fromJson(json, new TypeToken<User>() {
		}.getType());
		return info;
	}
}
