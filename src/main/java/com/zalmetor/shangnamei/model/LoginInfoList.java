/*
 * Bundle of the logged-in user with the access token, refresh token and expire value from a login
 * or token-refresh reply, plus a locally kept save time.
 */
package com.zalmetor.shangnamei.model;

import java.io.Serializable;

/**
 * 登录信息: 用户和token (access_token_time 只在本地保存)
 */
public class LoginInfoList implements Serializable {
	private static final long serialVersionUID = -6907145164057095462L;

	private LoginInfo user;
	private String access_token;
	private String refresh_token;
	private String expire;
	/**
	 * Stays 0 when the reply has no such key, which StringUtils.notEmpty(long) reads as empty; it
	 * is filled only through setAccess_token_time.
	 */
	private long access_token_time;

	public LoginInfo getUser() {
		return user;
	}

	public void setUser(LoginInfo user) {
		this.user = user;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public long getAccess_token_time() {
		return access_token_time;
	}

	public void setAccess_token_time(long access_token_time) {
		this.access_token_time = access_token_time;
	}
}
