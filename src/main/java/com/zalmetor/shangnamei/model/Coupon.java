/*
 * Read-only coupon record filled by Gson reflection, since it has no setters: id, title, image,
 * discount, terms and expiry time, all as strings.
 */
package com.zalmetor.shangnamei.model;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {
	private static final long serialVersionUID = 2806351219169253942L;

	private String id;
	private String title;
	/**
	 * Holds a path, not a full URL; CouponDialog appends it to UrlCommon.imageUrl.
	 */
	private String image;
	private String discount;
	private String terms;
	private String expire_time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getDiscount() {
		return discount;
	}

	public String getTerms() {
		return terms;
	}

	public String getExpire_time() {
		return expire_time;
	}
}
