/*
 * Shows the price of an item passed in the intent extras and starts a payment through one of two
 * channels. onCreate reads the extras, shows the price with a currency suffix and converts it to a
 * whole amount in fen. Each channel button posts the order parameters to the pay URL. The reply is
 * handed unchanged to WXPayEntryActivity in this app's package, started for a result, and
 * onActivityResult turns the returned pay_result code into a message shown in a dialog.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayActivity extends Activity {
	private ProgressDialog pd;
	private TextView mprice;
	private String price;
	/**
	 * amount holds the price in fen as a decimal string; it is set once in onCreate and sent by
	 * both payment buttons.
	 */
	private String goods_id,partner_id,subject,body,s,amount;
	private SharedPreferencesUtil sp;
	private String goods_type;
	 /**
	  * Matched in onActivityResult to pick out the reply from the payment screen started in
	  * getPostLoad.
	  */
	 private static final int REQUEST_CODE_PAYMENT = 1;		
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_activity);
		sp = new SharedPreferencesUtil(this);
		mprice = (TextView) findViewById(R.id.tv_price);
		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		goods_id = bl.getString("goods_id");
		subject = bl.getString("name");
		body = bl.getString("content");
		price = bl.getString("price");
		partner_id = bl.getString("partner_id");
		goods_type = bl.getString("goods_type");
		System.out.println("goods_type="+ goods_type);
		mprice.setText(price + "元");
		// The extras must carry a price that parses as a double, or parseDouble throws before the
		// screen is ready; Math.round keeps float error from losing a fen, e.g. "19.99" gives
		// 1998.9999999999998, which rounds to 1999, where a plain cast would give 1998.
		double priceYuan = Double.parseDouble(price);
		// 元转为分
		int amountFen = (int) Math.round(priceYuan * 100);
		amount = String.valueOf(amountFen);
		System.out.println("goods_id="+goods_id);
		System.out.println("subject=" + subject);


		
	}


	public void back(View view) {
		finish();
	}
	

	/**
	 * Sends the order with channel "alipay"; the user id comes from shared preferences, or an
	 * empty string if none is saved.
	 */
	public void zhifubao_click(View view) {
		pd = ProgressDialog.show(this, null, "正在加载...");
		pd.setCancelable(true);
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		// When goods_id equals "pinkcard", the goods_id parameter is left out of the request
		// entirely.
		if(!TextUtils.equals("pinkcard", goods_id )){
			httpParam.add(new BasicNameValuePair("goods_id", goods_id));
		}
		httpParam.add(new BasicNameValuePair("goods_type", goods_type));
		httpParam.add(new BasicNameValuePair("user_id", sp.getString("id", "")));
		httpParam.add(new BasicNameValuePair("partner_id", partner_id));
		httpParam.add(new BasicNameValuePair("amount", amount));
		httpParam.add(new BasicNameValuePair("subject", subject));
		httpParam.add(new BasicNameValuePair("channel", "alipay"));
		httpParam.add(new BasicNameValuePair("body", body));
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.payUrl), httpParam);
	}

	/**
	 * Builds the same request as zhifubao_click but adds the saved mobile number and uses channel
	 * "wx"; both go through getPostLoad to the same URL.
	 */
	public void weixin_click(View view) {
		pd = ProgressDialog.show(this, null, "正在加载...");
		pd.setCancelable(true);
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		if(!TextUtils.equals("pinkcard", goods_id )){
			httpParam.add(new BasicNameValuePair("goods_id", goods_id));
		}
		httpParam.add(new BasicNameValuePair("goods_type", goods_type));
		httpParam.add(new BasicNameValuePair("user_id", sp.getString("id", "")));
		httpParam.add(new BasicNameValuePair("partner_id", partner_id));
		httpParam.add(new BasicNameValuePair("amount", amount));
		httpParam.add(new BasicNameValuePair("subject", subject));
		httpParam.add(new BasicNameValuePair("mobile", sp.getString("mobile", "")));
		httpParam.add(new BasicNameValuePair("channel", "wx"));
		httpParam.add(new BasicNameValuePair("body", body));
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.payUrl), httpParam);
	}
	
	/**
	 * Posts the parameters through AsyncHttpPostHelper; assist receives the reply body, closes the
	 * progress dialog and opens the payment screen with it.
	 */
	private void getPostLoad(String url,List<NameValuePair> parms){
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			
			@Override
			public void assist(String result) {
				pd.dismiss();
				System.out.println("result="+ result);
				
				Intent intent = new Intent();      
				String packageName = getPackageName();
				// The target is named by string, so the class must exist as packageName +
				// ".wxapi.WXPayEntryActivity" for the launch to resolve.
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");         
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);         
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}
			
			// cancel leaves the progress dialog up; setCancelable(true) lets the user close it.
			@Override
			public void cancel() {
				
			}
		};
		AsyncHttpPostHelper taskHelper=new AsyncHttpPostHelper(parms, assistant);
		taskHelper.execute(url);
	}
	
	   @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // 支付页面返回处理
	        if (requestCode == REQUEST_CODE_PAYMENT) {
	            // Only an OK result for the payment request code is handled; any other result or
	            // request code shows nothing.
	            if (resultCode == Activity.RESULT_OK) {
	                // Requires data with a pay_result extra, since result is dereferenced by the
	                // checks below.
	                String result = data.getExtras().getString("pay_result");
	                /* 
	                 * 处理返回值
	                 * "fail"    - payment failed
	                 * "cancel"  - user canceld
	                 * "invalid" - payment plugin not installed
	                 */ 
	                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
	                // These four codes replace the returned error_msg with a fixed message. Any
	                // other code keeps error_msg as returned.
	                if(result.equals("success")){
	                	// For example, "fail" replaces error_msg with the failure text, while a
	                	// code such as "unknown" keeps whatever error_msg came back.
	                	errorMsg = "支付成功";
	                }
	                if(result.equals("fail")){
	                	errorMsg = "支付失败";
	                }
	                if(result.equals("cancel")){
	                	errorMsg = "取消支付";
	                }
	                if(result.equals("invalid")){
	                	errorMsg = "支付插件没安装";
	                }
	                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
	                
	                showMsg(result, errorMsg, extraMsg);
	            }   
	        }
	    }
	    
	    /**
	     * The message is built from msg1 alone, and a null or empty msg1 gives an empty message;
	     * the title is fixed and the OK button just closes the dialog.
	     */
	    public void showMsg(String title, String msg1, String msg2) {
	        String str = "";
	        if (null != msg1 && msg1.length() != 0) {
	            str += msg1;
	        }
	        if (null != msg2) {
	            msg2.length();
	        }
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(str);
	        builder.setTitle("提示");
	        builder.setPositiveButton("确定", null);
	        builder.create().show();
	    }
	
}
