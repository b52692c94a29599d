/*
 * Profile of the logged-in user: id, name, mobile, avatar, score, share flag and a getScore value,
 * all strings.
 */
package com.zalmetor.shangnamei.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class LoginInfo implements Serializable {
	private static final long serialVersionUID = -7973436077787560320L;

	private String id;
	private String username;
	private String mobile;
	private String avatar;
	private String score;
	private String isshare;
	/**
	 * The field itself is named getScore, so its accessor is getGetScore and Gson maps it from a
	 * getScore key.
	 */
	private String getScore;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Only name, mobile and avatar can be changed after parsing; the other fields have no setters.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getScore() {
		return score;
	}

	public String getIsshare() {
		return isshare;
	}

	public String getGetScore() {
		return getScore;
	}
}
