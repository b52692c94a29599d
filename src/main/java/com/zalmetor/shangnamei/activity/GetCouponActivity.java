/*
 * Loads the coupon currently on offer, lets the user claim it, and shows a dialog with the
 * outcome. onCreate shows a progress dialog and calls loadData. loadData opens the login screen
 * when no access token is stored, then posts a token form to the coupon-show URL on a background
 * thread, parses the reply into listData and keeps its id in coupon_id. get_coupon_click posts
 * that coupon_id to the claim URL. The reply's ret value of 0, 1 or 2 chooses the type passed to
 * CouponDialog along with the loaded coupon. A claim therefore uses whatever coupon_id the
 * background load has set by the time of the tap.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.htttpUtils.SuperRestClient;
import com.zalmetor.shangnamei.model.Coupon;
import com.zalmetor.shangnamei.model.CouponList;
import com.zalmetor.shangnamei.tool.CouponDialog;
import com.zalmetor.shangnamei.tool.StringUtils;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponActivity extends Activity {
	private ImageView mimage;
	private CouponList listData = new CouponList();
	private ProgressDialog pd;
	/**
	 * Declared without a value, so it stays null until the coupon-show reply parses.
	 */
	private String coupon_id;
	private SharedPreferencesUtil sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_coupon_activity);
		sp = new SharedPreferencesUtil(this);
		mimage = (ImageView) findViewById(R.id.iv_coupon);
		pd = ProgressDialog.show(GetCouponActivity.this, null, "正在加载...");
		pd.setCancelable(true);
		loadData();
	}

	/**
	 * 请求加载优惠券
	 */
	private void loadData() {
		String accessToken = sp.getString("access_token", "");
		// Starting the login screen does not return from this method, so the coupon request below
		// is still sent.
		if (StringUtils.empty(accessToken)) {
			Intent intent = new Intent(GetCouponActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
		// The request runs on a separate thread because Android does not allow network calls on
		// the main thread. It posts only the access token.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(
							UrlCommon.getInstance().getToken(
									UrlCommon.couponshowUrl));
					httpPost.setEntity(new UrlEncodedFormEntity(SuperRestClient.tokenForm(new ArrayList<NameValuePair>()), "UTF-8"));
							HttpClient httpClient = new DefaultHttpClient();
							HttpResponse response = httpClient.execute(httpPost);
							// The body is read as UTF-8 and run through decodeUnicode before
							// parsing, the same step the other screens apply to their replies.
							String result = UrlCommon.decodeUnicode(EntityUtils.toString(
									response.getEntity(), "UTF-8"));
					System.out.println("得到的结果为" + result);
					if(result.equals("")||result ==null){
						pd.dismiss();
					}
					listData = CouponList.parse(result);
					// listData and coupon_id are written here on the background thread and read
					// later by get_coupon_click on the main thread.
					coupon_id = listData.data.getId();
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a failed parse, still closes the loading dialog.
					pd.dismiss();
				}
			}
		}.start();
	}
	public void back(View v){
		finish();
	}
	public void get_coupon_click(View v){
		 List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		 // If the load has not finished or has failed, coupon_id is still null when it is added
		 // here.
		 httpParam.add(new BasicNameValuePair("coupon_id",coupon_id));
		 getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.coupongetUrl),httpParam);
	}
	private void getPostLoad(String url,List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				try {
					JSONObject  object=new JSONObject(result);
					// getString throws JSONException when ret is missing. The exception is printed
					// and no dialog appears. Values other than "0", "1" and "2" also show nothing.
					String ret =  object.getString("ret");
					if(ret.equals("0")){
						showCoupon(listData.data, 0);
					}else if(ret.equals("1")){
						showCoupon(listData.data, 1);
					}else if(ret.equals("2")){
						showCoupon(listData.data, 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void cancel() {
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,assistant);
		taskHelper.execute(new String[] { url });
	}
	
	/**
	 * 弹出领取优惠券dialog
	 * @param info
	 * @param type
	 */
	private void showCoupon(Coupon info, int type){
		// type carries the ret code for CouponDialog to render; for example, ret "2" opens the
		// dialog with type 2.
		CouponDialog couponDialog = new CouponDialog(GetCouponActivity.this, info, type);
		couponDialog.show();
	}
}
