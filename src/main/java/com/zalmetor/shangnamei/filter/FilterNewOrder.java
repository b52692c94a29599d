/*
 * Plain bean carrying the fields of a place-order request: the user, goods, activity and address
 * ids and the quantity, all kept as strings.
 */
package com.zalmetor.shangnamei.filter;

/**
 * 下单参数
 */
public class FilterNewOrder {
	private String user_id;
	private String goods_id;
	/**
	 * The quantity is a string like the ids, so callers convert it themselves; nothing here checks
	 * that it is numeric or positive.
	 */
	private String goods_num;
	private String activity_id;
	private String address_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
}
