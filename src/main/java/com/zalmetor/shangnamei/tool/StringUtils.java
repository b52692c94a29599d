/*
 * Null-safe emptiness checks for strings, timestamps and login filters, plus a mobile-number
 * format test.
 */
package com.zalmetor.shangnamei.tool;

import com.zalmetor.shangnamei.filter.FilterAuthorize;

/**
 * 字符串等判空、格式校验
 */
public class StringUtils {

	public static boolean notEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/** 时间戳为 0 视为空（如从未登录时的 token 时间） */
	public static boolean notEmpty(long value) {
		return value != 0;
	}

	public static boolean notEmpty(FilterAuthorize filter) {
		return filter != null;
	}

	public static boolean empty(String str) {
		return !notEmpty(str);
	}

	/** 大陆手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobiles) {
		// matches requires the whole string to fit, so a 1 followed by exactly ten digits passes,
		// and a null argument throws.
		return mobiles.matches("1\\d{10}");
	}
}
