/*
 * Lets the user pick or type a coin top-up amount and choose one of two payment channels, then
 * asks the server for a charge and passes it to a payment activity. Preset radio buttons write
 * their amount into the amount field, and a text watcher copies that field into the displayed
 * total. A channel image tap calls payCharge, which builds POST parameters (channel, user id,
 * amount times 100) and hands them to getPostLoad to send on a background task. The reply's "data"
 * field is passed to a payment activity started with REQUEST_CODE_PAYMENT. onActivityResult turns
 * the returned status into a message for showMsg. The progress dialog opened in payCharge is
 * closed by the task's assist or cancel callback.
 */
package com.zalmetor.shangnamei.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.tool.MyRadioGroup;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.tool.StringUtils;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值美币
 */
public class BeautyChargeActivity extends FragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.top_nav_title_tv)
	private TextView tvTopNavTitle;
	@ViewInject(R.id.rb_50_coin)
	private RadioButton rb50Coin;
	@ViewInject(R.id.rb_100_coin)
	private RadioButton rb100Coin;
	@ViewInject(R.id.rb_200_coin)
	private RadioButton rb200Coin;
	@ViewInject(R.id.rb_300_coin)
	private RadioButton rb300Coin;
	@ViewInject(R.id.rb_500_coin)
	private RadioButton rb500Coin;
	@ViewInject(R.id.rb_1000_coin)
	private RadioButton rb1000Coin;
	@ViewInject(R.id.edt_coin_amount)
	private EditText edtCoinAmount;
	@ViewInject(R.id.tv_coin_num)
	private TextView tvCoinNum;
	@ViewInject(R.id.imgbtn_zhifubao)
	private ImageView imgBtnZhiFuBao;
	@ViewInject(R.id.imgbtn_weixin)
	private ImageView imgBtnWeiXin;
	@ViewInject(R.id.top_nav_Left_rl)
	private RelativeLayout rlTopNavLeft;
	private ProgressDialog pd;
	/**
	 * Matched in onActivityResult to recognise the payment activity's reply.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private SharedPreferencesUtil sp;
	/**
	 * These two values are passed from onClick to payCharge and compared with equals to choose the
	 * channel parameter.
	 */
	private String typeAlipay="zhifubao";
	private String typeWeixin="weixin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_coin_charge);
		ViewUtils.inject(this); // 注入view和事件
		sp=new SharedPreferencesUtil(this);
		initView();
		initListener();
	}

	private void initView() {
		rlTopNavLeft.setVisibility(View.VISIBLE);
		rlTopNavLeft.setOnClickListener(this);
		tvTopNavTitle.setText("臭美币充值");
		imgBtnZhiFuBao.setOnClickListener(this);
		imgBtnWeiXin.setOnClickListener(this);
	}

	private void initListener() {
		// The radio group is looked up by id rather than injected, and uses MyRadioGroup's own
		// listener type.
		MyRadioGroup group=(MyRadioGroup) findViewById(R.id.RG); 
		group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {  
	          
	        @Override  
	        public void onCheckedChanged(MyRadioGroup group,int checkedId) {  
	                                                         
	            //获取变更后的选中项的ID  
	            int radioButtonId=group.getCheckedRadioButtonId();  
	            //根据ID获取RadioButton的实例  
	            RadioButton rb=(RadioButton) BeautyChargeActivity.this.findViewById(radioButtonId);  
	            //更新文本内容，以符合选中项  
	            Log.i(checkedId+"", checkedId+"");
	            // Each preset writes its amount to both the field and the display, e.g. rb200Coin
	            // gives "200" in both. Setting the field also fires the text watcher, which writes
	            // the same text to tvCoinNum again.
	            if(checkedId==rb50Coin.getId()){
	            	edtCoinAmount.setText("50");
	            	tvCoinNum.setText("50");
	            }else if(checkedId==rb100Coin.getId()){
	            	edtCoinAmount.setText("100");
	            	tvCoinNum.setText("100");
	            }else if(checkedId==rb200Coin.getId()){
	            	edtCoinAmount.setText("200");
	            	tvCoinNum.setText("200");
	            }else if(checkedId==rb300Coin.getId()){
	            	edtCoinAmount.setText("300");
	            	tvCoinNum.setText("300");
	            }else if(checkedId==rb500Coin.getId()){
	            	edtCoinAmount.setText("500");
	            	tvCoinNum.setText("500");
	            }else if(checkedId==rb1000Coin.getId()){
	            	edtCoinAmount.setText("1000");
	            	tvCoinNum.setText("1000");
	            }
	            
	        }  
	    });
		
		// Copies the trimmed field text into tvCoinNum on every change, so the display follows
		// both typing and preset choices.
		edtCoinAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvCoinNum.setText(edtCoinAmount.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * Called only from onClick with typeAlipay or typeWeixin; an empty amount stops here with a
	 * toast and no request.
	 */
	public void payCharge(String typeString) {
		//支付请求初始化  
		if(!StringUtils.notEmpty(edtCoinAmount.getText().toString().trim())){
			MyToast.showToast(BeautyChargeActivity.this,"请输入购买的数量！");
		}else{
			// Cancellable by the user; assist or cancel in getPostLoad dismisses it.
			pd = ProgressDialog.show(this, null, "正在加载...");
	          pd.setCancelable(true);
	        
	        List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
	        // Exactly one channel parameter is added, because the argument equals one of the two
	        // constants.
	        if(typeString.equals(typeAlipay)){
	        	httpParam.add(new BasicNameValuePair("channel", "alipay"));
	        }
	        if(typeString.equals(typeWeixin)){
	        	httpParam.add(new BasicNameValuePair("channel", "wx"));
	        }
	        
			String amountText=edtCoinAmount.getText().toString().trim();		
	        //金额 需要把元转成分  
			 double amountInFen = Double.valueOf(amountText) * 100;		
	         int amount = (int) Math.round(amountInFen);
	        // User id comes from the "id" preference, or an empty string if it is not stored.
	        httpParam.add(new BasicNameValuePair("user_id",sp.getString("id", "")));
	        httpParam.add(new BasicNameValuePair("amount", amount+""));
	          
	        // The pay URL is passed through UrlCommon's getToken before the POST.
	        getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.payUrl), httpParam);
		}
	}
	
	 /**
	  * Runs the POST on an AsyncHttpPostHelper; the assistant's assist receives the response body,
	  * and cancel is the other path that closes the dialog.
	  */
	 private void getPostLoad(String url, List<NameValuePair> parms){
		  AsyncHttpAssistant assistant = new AsyncHttpAssistant(){
			  
			@Override
			public void assist(String result) {
				pd.dismiss();
				String jsonString=null;	
				try {
					// The charge is the "data" field of the JSON response, passed on as a string.
					jsonString = new JSONObject(result).getString("data");
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				//调起支付页面  
			     Intent intent = new Intent();  
			     String packageName = BeautyChargeActivity.this.getPackageName();  
			     // The target is named from this app's package plus ".wxapi.WXPayEntryActivity",
			     // so that class must exist under the app's package.
			     ComponentName componentName = new ComponentName(packageName,  
			         packageName + ".wxapi.WXPayEntryActivity");  
			     intent.setComponent(componentName);  
			     // The charge JSON travels under this fixed extra key.
			     intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", jsonString);  
			     BeautyChargeActivity.this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	
			}
			
			@Override
			public void cancel() {
				pd.dismiss();
				
			}
			  
		  };
		  
		  AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms, assistant);
		  taskHelper.execute(url);
	 }

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_zhifubao:
			payCharge(typeAlipay);
			break;
		case R.id.imgbtn_weixin:
			payCharge(typeWeixin);
			break;
		case R.id.top_nav_Left_rl:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * onActivityResult 获得支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK replies are read. For "fail", "cancel" and "invalid", the returned
			// error text is replaced with a fixed message; for "success", the text comes from
			// showMsg.
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				// 处理返回值 "success" "fail" "cancel" "invalid"
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				if (result.equals("fail")) {
					errorMsg = "支付失败";
				}
				if (result.equals("cancel")) {
					errorMsg = "取消支付";
				}
				if (result.equals("invalid")) {
					errorMsg = "支付插件没安装";
				}
				String extraMsg = data.getExtras().getString("extra_msg");
				showMsg(result, errorMsg, extraMsg);
			}
		}
	}

	/**
	 * The dialog text starts as msg1 when it is non-empty. title is only compared with "success";
	 * the dialog's own title is fixed.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		String str = "";
		if (msg1 != null && msg1.length() != 0) {
			str += msg1;
		}
		if (msg2 != null && msg2.length() != 0) {
		}
		// A "success" status replaces any text built from msg1.
		if(title.equals("success")){
			str = "支付成功！";
		}		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}

}
