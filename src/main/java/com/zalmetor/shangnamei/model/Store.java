/*
 * Beauty store record filled by Gson: id, name, image, district, street, star rating, distance,
 * address, two phone numbers, a collect flag and coordinates.
 */
package com.zalmetor.shangnamei.model;

import java.io.Serializable;

/**
 * 美容院(门店)
 */
public class Store implements Serializable {
	private static final long serialVersionUID = 7553507098585928485L;

	private String id;
	private String title;
	private String image;
	private String district;
	private String street;
	private String star;
	private String distance;
	private String address;
	private String phone;
	private String mobile;
	/**
	 * The only int field, so a missing key reads as 0 while every string field reads as null.
	 */
	private int is_collect;
	/**
	 * Longitude and latitude stay strings, so whoever needs numbers parses them.
	 */
	private String lng;
	private String lat;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStar() {
		return star;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}
}
