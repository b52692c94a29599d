/*
 * Holds a ret, msg and data reply whose data lists Order rows; parse maps the raw JSON text with
 * Gson by field name and returns null for null or empty input.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderList implements Serializable {
	private static final long serialVersionUID = 8935793236502775175L;
	
	public String ret;
	public String msg;
	public List<Order> data;
	
	public static OrderList parse(String jsonString) {
		OrderList entry = new OrderList();
		Gson gson = new Gson();
		entry.data = new ArrayList<Order>();
		OrderList result = gson.fromJson(jsonString, new TypeToken<OrderList>() {}.getType());
		return result;
	}
}
