/*
 * Shows the user agreement layout, and back closes the screen.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalmetor.shangnamei.R;

/**
 * Shows the user agreement (fixed text).
 */
public class UserAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement_activity);
	}

	/**
	 * This has the public (View) signature an XML onClick handler needs, and finish closes the
	 * screen.
	 */
	public void back(View view) {
		finish();
	}
}
