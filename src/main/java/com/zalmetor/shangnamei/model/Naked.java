/*
 * Gson model of a naked-price goods item with its prices, activity id, total count and a status
 * code, built from the text of a reply's data object.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * 裸价/工厂直卖商品 (status: 1 可购买, 2 未开始, 3 已过期)
 */
public class Naked implements Serializable {
	private static final long serialVersionUID = -1872082665712176084L;

	private String id;
	private String name;
	private String img;
	private String img_thumb;
	private String content;
	/**
	 * Three prices sit side by side as strings, price, goods_price and activity_price; nothing
	 * here compares or converts them.
	 */
	private String price;
	private String goods_price;
	private String activity_price;
	private String activity_id;
	private String totalnum;
	/**
	 * A string, not an int, so it is compared against "1", "2" or "3" as text; any other value
	 * passes through unchanged.
	 */
	private String status;

	/** 传入的是 data 对象的文本 */
	public static Naked parse(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, new TypeToken<Naked>() {
		}.getType());
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getImg_thumb() {
		return img_thumb;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getActivity_price() {
		return activity_price;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public String getTotalnum() {
		return totalnum;
	}

	public String getStatus() {
		return status;
	}
}
