/*
 * Shows the user's points, lets them claim a daily sign-in bonus, and opens a social share sheet.
 * The displayed score always comes from the "score" value in SharedPreferencesUtil. onCreate and
 * onResume read it, and the sign-in callback writes the server's new total there before showing it
 * again.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.tool.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyPointsActivity extends Activity {
	
	private TextView mscore;
	
	private SharedPreferencesUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_points_activity);
		
		mscore=(TextView) findViewById(R.id.tv_jifen);
		
		sp= new SharedPreferencesUtil(this);
		
		// Shows empty text until a score has been stored.
		mscore.setText(sp.getString("score", ""));
	}
	
	
	public void back(View v) {
		finish();
	}

	
	/**
	 * 社会化分享
	 * 
	 * @param v
	 */
	public void share_click(View v) {
		// Sharing requires the login flag; otherwise LoginActivity opens instead.
		if(!sp.getBoolean("isLogin", false)) {	
			Intent intent = new Intent(MyPointsActivity.this,LoginActivity.class);
			startActivity(intent);
		}else{
			// Builds a ShareSDK OnekeyShare with the app's title, text, logo image and store page,
			// then shows its share menu.
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			
			// 标题
			oks.setTitle(getString(R.string.share));
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.zalmetor.shangnamei");
			// text是分享文本
			oks.setText("我正在使用“上哪美”这个app，你也来下载吧！http://android.myapp.com/myapp/detail.htm?apkName=com.zalmetor.shangnamei");
			oks.setImageUrl(UrlCommon.imageUrl + "logo-weixin108.PNG");
			oks.setUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.zalmetor.shangnamei");
			// comment是我对这条分享的评论
			oks.setComment("上哪美app很好用");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.zalmetor.shangnamei");

			// 启动分享GUI
			oks.show(this);
		}
		
		
	}
	
	/**
	 * 签到领积分
	 * 
	 * @param v
	 */
	public void sign_in_click(View v) {	
		// 封装参数
				List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
			
				// The user id comes from preferences and is sent as an empty string when none is
				// stored.
				httpParam.add(new BasicNameValuePair("user_id", sp.getString("id","")));
				httpParam.add(new BasicNameValuePair("type", "login"));
				getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.scoreUrl),httpParam);		
		
	}
	 //发送Post请求获取服务端数据
		private void getPostLoad(String url,List<NameValuePair> parms) {

			AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
				
				
				public void assist(String result) {
					System.out.println("签到领积分result："+result);
					try {
					
						// The reply is parsed as raw JSON. A missing "getScore" key, or a missing
						// "score" key on success, throws and ends in the request-error toast.
						JSONObject obj=new JSONObject(result);						
						String getScore=obj.getString("getScore");
						System.out.println("getScore="+getScore);
						// "1" means points were granted: the new total is saved and shown. "0"
						// means today's sign-in was already claimed. Any other value changes
						// nothing and shows no message.
						if(TextUtils.equals("1", getScore)){
							String score=obj.getString("score");
							System.out.println("score="+score);
							sp.saveString("score", score);
							mscore.setText(sp.getString("score", ""));
							Toast.makeText(MyPointsActivity.this, "恭喜你领取了签到积分", Toast.LENGTH_SHORT).show();
						}
						
						if(TextUtils.equals("0", getScore)){							
							Toast.makeText(MyPointsActivity.this, "你今天已经签到过了", Toast.LENGTH_SHORT).show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.showToast(MyPointsActivity.this, "请求出错！");
					}
				}

				public void cancel() {
				}
			};
			AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,assistant);
			taskHelper.execute(url);// 提交数据
		}
	
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
	}
	@Override
	protected void onResume() {
		// Reads the stored score again so that a value changed elsewhere appears when the screen
		// returns.
		mscore.setText(sp.getString("score", ""));
		super.onResume();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
