/*
 * Plain bean carrying the two login request values, a type and a key, set and read through its
 * accessors.
 */
package com.zalmetor.shangnamei.filter;

/**
 * 登录参数：type 为 sns/qq/wechat，key 为验证码或 openid
 */
public class FilterAuthorize {
	private String type;
	private String key;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
