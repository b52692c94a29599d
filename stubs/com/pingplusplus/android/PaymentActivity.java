/**
 * Stand-in for the Ping++ payment screen (a billing service): takes the charge (a JSON object with an id)
 * and at once returns RESULT_OK with pay_result "invalid" for a bad charge, else "fail" (not paid), or
 * "success" once a test has called setPaid(true); error_msg and extra_msg go with it.
 */
package com.pingplusplus.android;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	private static boolean paid;

	/** Test hook: whether charges are answered "success" (default false: unpaid). */
	public static void setPaid(boolean p) {
		paid = p;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		String id = "";
		if (charge != null) {
			try {
				id = new JSONObject(charge).optString("id");
			} catch (JSONException e) {
			}
		}
		Intent data = new Intent();
		// The result is never "cancel", which Ping++ returns when the user backs out of paying.
		if (id.length() == 0) {
			data.putExtra("pay_result", "invalid");
			data.putExtra("error_msg", "invalid charge");
		} else if (paid) {
			data.putExtra("pay_result", "success");
			data.putExtra("error_msg", "");
		} else {
			data.putExtra("pay_result", "fail");
			data.putExtra("error_msg", "not paid");
		}
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
