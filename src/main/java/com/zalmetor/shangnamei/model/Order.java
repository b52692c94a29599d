/*
 * Read-only order record filled by Gson reflection: ids, title, goods info, three prices,
 * quantity, partner and goods type, two status fields, category, express details, team id, a usage
 * flag and a total count.
 */
package com.zalmetor.shangnamei.model;

import java.io.Serializable;

/**
 * 订单
 */
public class Order implements Serializable {
	private static final long serialVersionUID = -158092847045414605L;

	/**
	 * id and order_id are separate keys; the class keeps both and does not tie one to the other.
	 */
	private String id;
	private String order_id;
	private String ordertitle;
	private String name;
	private String img;
	private String content;
	private String price;
	private String nowprice;
	private String goods_price;
	private String goods_num;
	private String partner_id;
	private String goods_type;
	/**
	 * state and status are distinct keys from the reply; both are raw strings with no mapping to
	 * meanings in this class.
	 */
	private String state;
	private String status;
	private String category;
	private String express_name;
	private String express_no;
	private String team_id;
	/**
	 * Every field, flags and counts included, is a string, so numeric or flag checks are done by
	 * callers on the text.
	 */
	private String is_use;
	private String totalnum;

	public String getId() {
		return id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrdertitle() {
		return ordertitle;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getNowprice() {
		return nowprice;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getPartner_id() {
		return partner_id;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public String getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}

	public String getCategory() {
		return category;
	}

	public String getExpress_name() {
		return express_name;
	}

	public String getExpress_no() {
		return express_no;
	}

	public String getTeam_id() {
		return team_id;
	}

	public String getIs_use() {
		return is_use;
	}

	public String getTotalnum() {
		return totalnum;
	}
}
