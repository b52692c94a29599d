/*
 * Splash screen that waits three seconds on a background thread, then opens the guide screen on
 * first launch or the main screen otherwise, finishing itself either way. The first-launch flag is
 * read once from shared preferences in onCreate and defaults to true when never saved.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

public class StartActivity extends Activity {
	private SharedPreferencesUtil sp;
	private boolean isFirstIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.start_activity);
		sp = new SharedPreferencesUtil(this);
		isFirstIn = sp.getBoolean("isFirstIn", true);
		new Thread() {
			@Override
			public void run() {

				try {

					Thread.sleep(3000);

					if (isFirstIn) {
						goGuide();
					} else {
						goHome();
					}
				} catch (Exception e) {

					e.printStackTrace();

				}

			}
		}.start();
	}

	protected void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();

	}

	protected void goGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();

	}
}
