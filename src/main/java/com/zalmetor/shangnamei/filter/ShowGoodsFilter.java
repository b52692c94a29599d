/*
 * Plain bean pairing a goods id with an activity id, both strings, for the home-page featured
 * goods request.
 */
package com.zalmetor.shangnamei.filter;

/**
 * 首页专题商品参数
 */
public class ShowGoodsFilter {
	private String goods_id;
	private String activity_id;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
}
