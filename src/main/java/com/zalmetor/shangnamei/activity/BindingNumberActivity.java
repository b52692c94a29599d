/*
 * Links a phone number to the account named by the "nickname" extra, using an SMS code. The code
 * button posts the phone number to the SMS endpoint, and a "send" reply starts TimeCount, which
 * locks the button for 60 seconds and shows the seconds left. binding_click posts the phone, code
 * and nickname to the login endpoint. A JSON reply is parsed into LoginInfo, its first entry is
 * stored through SharedPreferencesUtil, and the screen closes. Both requests share the pd field:
 * each call replaces it with a new dialog, and that call's reply dismisses it.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.LoginInfo;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BindingNumberActivity extends Activity {
	// 定义界面成员变量
	private EditText mcode, mphone;
	/**
	 * Holds the phone as last trimmed from the field; the code button and binding_click both
	 * overwrite it before each request.
	 */
	private String phone;

	private ProgressDialog pd;// 读取网络数据时等待动画

	// 解析数据
	private List<LoginInfo> listData = new ArrayList<LoginInfo>();

	private SharedPreferencesUtil sp;
	private String code;
	private TimeCount time;
	private Button bt;
	private String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_number_activity);
		sp = new SharedPreferencesUtil(this);
		Intent i = getIntent();
		Bundle b = i.getExtras();
		// getExtras() must return a bundle, so the caller has to start this screen with extras. A
		// missing nickname arrives as null and is sent as it is with the login request.
		nickname = b.getString("nickname");

		// 60,000 ms in total with a tick every 1,000 ms, so the button counts down from about 60
		// seconds.
		time = new TimeCount(60000, 1000);
		bt = (Button) findViewById(R.id.get_verification_code);
		mphone = (EditText) findViewById(R.id.et_phone);
		mcode = (EditText) findViewById(R.id.et_code);

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				phone = mphone.getText().toString().trim();

				// Only emptiness is checked here; the number's format is left to the server.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(BindingNumberActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
					httpParam.add(new BasicNameValuePair("phone", phone));

					getPostCode(UrlCommon.getInstance().getToken(
							UrlCommon.smsUrl), httpParam);
				}
			}
		});
	}

	private void getPostCode(String url, List<NameValuePair> parms) {

		// setCancelable(true) lets back close the dialog while the request runs; closing it does
		// not cancel the request in this code.
		pd = ProgressDialog.show(this, null, "请求验证码中，请稍后...");
		pd.setCancelable(true);
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void cancel() {
			}

			@Override
			public void assist(String result) {
				pd.dismiss();
				System.out.println("result" + result);
				// Quotes are stripped so that a JSON string reply such as "send" with its quotes
				// equals the bare word. Any reply other than send or wrong only closes the dialog,
				// with no toast and no countdown.
				String result1 = result.replace("\"", "");
				if (TextUtils.equals("send", result1)) {
					time.start();
					Toast.makeText(BindingNumberActivity.this, "获取短信验证码成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals("wrong", result1)) {
					Toast.makeText(BindingNumberActivity.this, "获取短信验证码失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);
	}

	public void binding_click(View view) {
		phone = mphone.getText().toString().trim();
		code = mcode.getText().toString().trim();
		// Both fields must be non-empty after trimming; otherwise nothing is sent and a toast asks
		// for both.
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
			List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
			httpParam.add(new BasicNameValuePair("phone", phone));
			httpParam.add(new BasicNameValuePair("code", code));
			httpParam.add(new BasicNameValuePair("nickname", nickname));
			getPostLogin(UrlCommon.getInstance().getToken(UrlCommon.loginUrl),
					httpParam);
		} else {
			Toast.makeText(this, "电话号码和验证码不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	private void getPostLogin(String url, List<NameValuePair> parms) {

		pd = ProgressDialog.show(this, null, "登录中，请稍后...");

		pd.setCancelable(true);
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void cancel() {
			}

			@Override
			public void assist(String result) {
				pd.dismiss();
				System.out.println("result=" + result);

				// The quote-stripped copy only picks out the empty and wrong cases; every other
				// reply is parsed from the original string.
				String result1 = result.replace("\"", "");
				System.out.println("result1=" + result1);

				if (TextUtils.equals("empty", result1)) {
					Toast.makeText(BindingNumberActivity.this, "电话号码或验证码为空",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals("wrong", result1)) {
					Toast.makeText(BindingNumberActivity.this, "验证码错误",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// The reply is expected to be a JSON array of LoginInfo. A parse failure
						// or an empty array throws inside the try and is printed, and the screen
						// stays open with no toast.
						listData = new Gson().fromJson(result, new TypeToken<List<LoginInfo>>() {
						}.getType());
						sp.saveString("id", listData.get(0).getId());
						sp.saveString("username", listData.get(0).getUsername());
						sp.saveString("mobile", listData.get(0).getMobile());
						sp.saveString("avatar", listData.get(0).getAvatar());
						sp.saveString("score", listData.get(0).getScore());
						sp.saveBoolean("isLogin", true);
						sp.saveString("isshare", listData.get(0).getIsshare());
						System.out.println("本次登录能否领积分="
								+ listData.get(0).getGetScore());
						// getScore picks the toast: "1" adds that a point was earned, "0" is plain
						// success, and any other value shows no toast but still closes the screen.
						if ("1".equals(listData.get(0).getGetScore())) {
							Toast.makeText(BindingNumberActivity.this,
									"登录成功,领取了一个积分", Toast.LENGTH_SHORT).show();
						}
						if ("0".equals(listData.get(0).getGetScore())) {
							Toast.makeText(BindingNumberActivity.this,
									"登录成功", Toast.LENGTH_SHORT).show();
						}

						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Countdown for the code button; it reads bt, so it must only run after onCreate has set that
	 * field.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// On finish the button is clickable again and shows the retry label with the first
			// background and 14-size text.
			bt.setText("重新验证");
			bt.setBackgroundResource(R.drawable.verification_code_bg);
			bt.setClickable(true);
			bt.setTextSize(14);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button unclickable and shows the whole seconds left, truncated:
			// 42,700 ms remaining gives 42,700 / 1000 = 42.
			bt.setClickable(false);
			bt.setText(millisUntilFinished / 1000 + "秒");
			bt.setBackgroundResource(R.drawable.verification_code_bg2);
			bt.setTextSize(18);
		}
	}
}
