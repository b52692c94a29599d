/*
 * Converts dp to pixels using the display density.
 */
package com.zalmetor.shangnamei.tool;

import android.content.Context;

/**
 * 尺寸换算
 */
public class CaculatorConfig {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
