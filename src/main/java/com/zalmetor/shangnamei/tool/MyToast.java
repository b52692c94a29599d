/*
 * Shows the given text as a short toast in the given context.
 */
package com.zalmetor.shangnamei.tool;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
