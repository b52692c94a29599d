/*
 * A plain getter and setter bean for an address add or edit request, and nothing in it validates
 * or converts the values.
 */
package com.zalmetor.shangnamei.filter;

/**
 * 新增/修改收货地址的参数
 */
public class FilterAddAddrees {
	/**
	 * The setters only store values, so each string stays null until it is set.
	 */
	private String id;
	private String receiver;
	private String mobile;
	private String region;
	private String location;
	/**
	 * This is an int flag that reads 0 on a new instance.
	 */
	private int is_default;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
}
