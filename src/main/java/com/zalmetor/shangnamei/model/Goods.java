/*
 * Gson model of one goods item: id, name, thumbnail, description, current and original prices, and
 * the canbuy flag, all as strings.
 */
package com.zalmetor.shangnamei.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * 商品
 */
public class Goods implements Serializable {
	private static final long serialVersionUID = -776448854689784673L;

	private String id;
	private String name;
	private String img_thumb;
	private String content;
	private String nowprice;
	private String goods_price;
	private String canbuy;

	/** 单个商品对象 (luojiaBuy/secondDetail 的回复在顶层带 canbuy) */
	public static Goods parse(String jsonString) {
		// Unlike the BaseEntity models, the text is mapped at its top level, so callers pass the
		// object that directly holds these keys; unknown keys are dropped and absent ones stay
		// null.
		Gson gson = new Gson();
		return gson.fromJson(jsonString, new TypeToken<Goods>() {
		}.getType());
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg_thumb() {
		return img_thumb;
	}

	public String getContent() {
		return content;
	}

	public String getNowprice() {
		return nowprice;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getCanbuy() {
		return canbuy;
	}
}
