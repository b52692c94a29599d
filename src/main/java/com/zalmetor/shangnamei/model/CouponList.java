/*
 * Holds a coupon response whose data is a single Coupon object, not a list, read together with ret
 * and msg by one Gson call in parse.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponList implements Serializable {

	private static final long serialVersionUID = 4312908352579221078L;
	public String ret;
	public String msg;
	public Coupon data;

	public static CouponList parse(String jsonString) {
		CouponList entry = new CouponList();
		Gson gson = new Gson();
		// Overwritten with the whole object by Gson's result, so this empty Coupon never reaches
		// the caller.
		entry.data = new Coupon();
		entry = gson.fromJson(jsonString, new TypeToken<CouponList>() {
		}.getType());
		return entry;
	}

}
