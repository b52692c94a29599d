/*
 * Shows the nickname and phone stored under the keys username and mobile, reading them again on
 * every resume. Its click handlers open UsernameActivity or BindingNumberActivity to change those
 * values.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

/**
 * Profile data: shows the stored nickname and phone and leads to the screens that change them.
 */
public class PersonalDataActivity extends Activity {
	private TextView musername, mphone;
	private SharedPreferencesUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data_activity);
		// One helper serves onResume and both click handlers.
		sp = new SharedPreferencesUtil(this);
		musername = (TextView) findViewById(R.id.person_username);
		mphone = (TextView) findViewById(R.id.person_phone);
	}

	// 修改后回到这里时显示新值
	@Override
	protected void onResume() {
		super.onResume();
		// Missing keys show as empty text.
		musername.setText(sp.getString("username", ""));
		mphone.setText(sp.getString("mobile", ""));
	}

	public void username_click(View view) {
		startActivity(new Intent(this, UsernameActivity.class));
	}

	public void phone_click(View view) {
		Intent intent = new Intent(this, BindingNumberActivity.class);
		// The nickname from the same username key goes along as the extra nickname.
		intent.putExtra("nickname", sp.getString("username", ""));
		startActivity(intent);
	}

	public void back(View view) {
		finish();
	}
}
