/*
 * Lets the user change their nickname. sure_click trims the input, rejects an empty value with a
 * toast, and otherwise shows a progress dialog and posts it as nickname to the person URL. The
 * reply handler treats a "ret" of "0" as success: it saves the trimmed name under "username" in
 * shared preferences and closes the screen. Any other code shows a failure toast and keeps the
 * screen open.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UsernameActivity extends Activity {
	private EditText musername;
	private SharedPreferencesUtil sp;
	private ProgressDialog pd;
	/**
	 * Holds the trimmed name from the last submit; the reply handler saves this field, so it is
	 * set before the request starts.
	 */
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.username_activity);
		sp = new SharedPreferencesUtil(this);
		musername = (EditText) findViewById(R.id.et_username);

		
	}


	public void back(View view) {
		finish();
	}

	public void sure_click(View view) {
		username = musername.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected here, so a value like "  " never
		// reaches the server.
		if (!TextUtils.isEmpty(username)) {
			pd = ProgressDialog.show(this, null, "正在加载...");
			pd.setCancelable(true);
			List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
			httpParam.add(new BasicNameValuePair("nickname", username));
			getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.personUrl), httpParam);
		}else {
			MyToast.showToast(UsernameActivity.this, "用户名不能为空！");
		}
	}
	
	private void getPostLoad(String url,List<NameValuePair> parms){
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			
			@Override
			public void assist(String result) {
				pd.dismiss();
				try {
					JSONObject jo = new JSONObject(result);
					String code = jo.getString("ret");
					// getString turns a numeric ret of 0 into "0", so the reply matches whether
					// the server sends it as a string or a number.
					if(TextUtils.equals("0", code)){
						MyToast.showToast(UsernameActivity.this, "修改成功！");
						sp.saveString("username", username);
						finish();
					}else {
						MyToast.showToast(UsernameActivity.this, "修改失败！");
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or has no "ret" key, fails like any other
					// code. The dialog is already gone and the screen stays open.
					e.printStackTrace();
					MyToast.showToast(UsernameActivity.this, "修改失败！");
				}
				
			}
			
			// A cancelled request leaves the progress dialog for the user to close, which
			// setCancelable(true) allows.
			@Override
			public void cancel() {
				
			}
		};
		AsyncHttpPostHelper taskHelper=new AsyncHttpPostHelper(parms, assistant);
		taskHelper.execute(url);
	}
	
}
