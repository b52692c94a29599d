/*
 * A page number with a getter and no setter, so a new instance reports page 0.
 */
package com.zalmetor.shangnamei.filter;

/**
 * 分页参数
 */
public class BaseFilter {
	private int page;

	public int getPage() {
		return page;
	}
}
