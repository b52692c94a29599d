/*
 * Shows the fixed about_us layout, and back closes the screen.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalmetor.shangnamei.R;

/**
 * About page: a short fixed text about the app.
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
	}

	/**
	 * The public (View) signature is the form an XML onClick handler needs, and finish returns to
	 * the previous screen.
	 */
	public void back(View view) {
		finish();
	}
}
