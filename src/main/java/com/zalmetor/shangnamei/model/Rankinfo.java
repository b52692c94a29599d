/*
 * One leaderboard row with its place, name and amount, all kept as strings as sent in the reply.
 */
package com.zalmetor.shangnamei.model;

import java.io.Serializable;

/**
 * 排行榜的一行
 */
public class Rankinfo implements Serializable {
	private static final long serialVersionUID = 6983885102923041804L;

	private String order;
	private String name;
	private String money;

	public String getOrder() {
		return order;
	}

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}
}
