/*
 * Settings-style screen that offers update checking, feedback, an about page, logout and a
 * press-back-twice exit. The login button label and the feedback route both read the "isLogin"
 * flag from SharedPreferencesUtil, and exit_login_click clears that flag together with the stored
 * id and tokens. Update checking runs as a chain: update_click shows a progress dialog and posts
 * the request, the AsyncHttpAssistant callback dismisses the dialog and parses the reply into
 * listData, and toUpdate then compares versions and may start UpdateService.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.UpdateList;
import com.zalmetor.shangnamei.service.UpdateService;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.tool.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreActivity extends Activity {
	/**
	 * Holds the last parsed update reply. toUpdate and the dialog's download button read its
	 * version, tips and download URL, so it must be replaced before toUpdate runs.
	 */
	private UpdateList listData=new UpdateList();
	
	private SharedPreferencesUtil sp;
	
	private Button mlogin;
	 
	public static String TEST_IMAGE;
	private ProgressDialog pd;
	
	private static final String FILE_NAME="pic_lovely_cats.jpg";
	private String cachePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		mlogin=(Button) findViewById(R.id.bt_login);
		
		sp = new SharedPreferencesUtil(this);
		// The label follows the stored login flag at creation. onRestart repeats this check with a
		// different not-logged-in label, so a login or logout done elsewhere shows on return.
		if(!sp.getBoolean("isLogin", false)) {		
			mlogin.setText("登录");
		}else{
			mlogin.setText("退出登录");
		}
		
	}
	//检查更新
	public void update_click(View v) {
		pd = ProgressDialog.show(this, null, "正在加载...");
		// Because the dialog is cancelable, the user can close it while the request is still
		// running.
		pd.setCancelable(true);
		// 封装参数
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("isIphone", "0"));
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.updateUrl),httpParam);	
		
	}
	
	 //发送Post请求获取服务端数据
		private void getPostLoad(String url,List<NameValuePair> parms) {

			AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
				
				
				public void assist(String result) {
					// The dialog is dismissed before parsing so it closes on both the success path
					// and the error path.
					MoreActivity.this.pd.dismiss();
					
					try {
                         // The reply goes through UrlCommon.decodeUnicode before parsing. A parse
                         // failure, or any exception thrown while toUpdate shows the result, lands
                         // in the catch and shows a request-error toast.
                         listData=new UpdateList().jsonString2Entity(UrlCommon.decodeUnicode(result));
                         System.out.println("result="+UrlCommon.decodeUnicode(result));
                         System.out.println("版本号="+listData.getVersion());
                         toUpdate();
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.showToast(MoreActivity.this, "请求出错！");
					}
				}

				public void cancel() {
				}
			};
			AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,assistant);
			taskHelper.execute(url);// 提交数据
		}
		
		protected void toUpdate() {
			
			// TextUtils.equals treats two nulls as equal, so if neither version is available the
			// user is told the app is current. Any other difference, including a lower server
			// version, opens the update dialog.
			if(TextUtils.equals(getVersionName(), listData.getVersion())){
				Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
			}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("有新版本更新:" + listData.getVersion());
			builder.setMessage(listData.getUpgrade_tips());
			builder.setIcon(R.drawable.ic_logo);

			builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// UpdateService receives the download address under the "apkURL" extra, and
					// the dialog closes once the service has been started.
					Intent intent = new Intent(MoreActivity.this,UpdateService.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("apkURL", listData.getDownload_url());
					startService(intent);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.show();
			}
		}

		//激活意见反馈界面
		public void more_feed_back(View v) {
			// Feedback requires the login flag; without it the user is sent to LoginActivity
			// instead.
			if(!sp.getBoolean("isLogin", false)) {	
				Intent intent = new Intent(MoreActivity.this,LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(MoreActivity.this,FeedBackActivity.class);
				startActivity(intent);
			}
			
		}
		
		//激活关于我们界面
		public void more_about_us(View v) {
			Intent intent = new Intent(MoreActivity.this,AboutUsActivity.class);
			startActivity(intent);
		}
		
		//退出登录
		public void exit_login_click(View v){
			// Clears the flag and credentials before opening LoginActivity, so later "isLogin"
			// checks treat the user as logged out.
			sp.saveBoolean("isLogin", false);
			sp.saveString("id", "");
			sp.saveString("access_token", "");
			sp.saveString("refresh_token", "");
			Intent intent = new Intent(MoreActivity.this,LoginActivity.class);
			startActivity(intent);
		}
		
		
		
	public  String getVersionName(){
		// Stays null if the package lookup throws, and toUpdate's comparison then treats the
		// version as missing.
		String versionName = null;  
		try{
			PackageManager pm = getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(),0);
			versionName = packInfo.versionName;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return versionName;
	}
	
	public  int getVersionCode(){
		int versioncode = 0;
		try{
			PackageManager pm = getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(),0);
			versioncode = packInfo.versionCode;
		}catch(Exception e){
			e.printStackTrace();
		}
	
		return versioncode;
	}
	
	@Override
	protected void onRestart() {
		if(!sp.getBoolean("isLogin", false)) {		
			mlogin.setText("快速登录");
		}else{
			mlogin.setText("退出登录");
		}
		super.onRestart();
	}
	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Time of the last back press that showed the exit hint. Because it starts at 0, the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at t sets exitTime to t. A second press at t+1500 finishes the
			// activity and ends the process, while one at t+2500 only shows the hint again.
			// Returning true suppresses the default back handling in both cases.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
