/*
 * Sends free-text feedback, with the stored username and user id, to the server and reports
 * whether it was accepted. send_click checks the trimmed text, shows a progress dialog and builds
 * the form. getPostLoad then posts the form with AsyncHttpPostHelper. Its callback dismisses the
 * dialog, compares the reply with the word success, and clears the input box only on a match. pd
 * is set in send_click and dismissed in assist, so assist relies on send_click having run first.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends Activity{
	private EditText mcontent;
	private SharedPreferencesUtil sp;
	private ProgressDialog pd;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		sp = new SharedPreferencesUtil(this);
		 mcontent = (EditText) findViewById(R.id.et_content);
	}
	public void back(View v){
		finish();
	}
	public void send_click(View v){
		content = mcontent.getText().toString().trim();
		// Whitespace-only input trims to empty, so neither the dialog nor the request is started.
		if (!TextUtils.isEmpty(content)) {
		pd = ProgressDialog.show(FeedBackActivity.this, null, "正在加载...");
		// A cancelable dialog can be closed with the back key. The request keeps running, and
		// assist still calls dismiss on it.
		pd.setCancelable(true);
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("username",sp.getString("username", "")));
		httpParam.add(new BasicNameValuePair("user_id",sp.getString("id", "")));
		httpParam.add(new BasicNameValuePair("content",content));
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.feedBackUrl),httpParam);
		} else {
			Toast.makeText(FeedBackActivity.this, "请填写反馈意见", Toast.LENGTH_SHORT).show();
		}
	}
	private void getPostLoad(String url,List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {

			@Override
			public void assist(String result) {
				pd.dismiss();
				// Quote marks are stripped so that a JSON string reply such as "success" still
				// matches the plain word.
				String result1 = result.replace("\"","");
				if (TextUtils.equals("success", result1)) {
					Toast.makeText(FeedBackActivity.this, "发送成功！",Toast.LENGTH_SHORT).show();
					// The box is cleared only after success, so after a failure the typed text
					// stays for another try.
					mcontent.setText("");
				} else {
					Toast.makeText(FeedBackActivity.this, "发送失败！",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void cancel() {
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,assistant);
		taskHelper.execute(new String[] { url });
	}
}
