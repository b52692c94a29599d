/*
 * Collects a recipient name, mobile number, region and street address for a new delivery address,
 * checks them, and sends them to the server. The region text is filled only by the result of
 * AddressChooseActivity, which is started with startActivityForResult and read back in
 * onActivityResult. The top bar's right button calls saveAddress, which stops at the first invalid
 * field and otherwise fills a FilterAddAddrees and passes it to setAddAddress. A successful
 * request shows a toast and closes the screen, while every failure callback only shows a toast and
 * keeps the entered data.
 */
package com.zalmetor.shangnamei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.filter.FilterAddAddrees;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.tool.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加地址
 * 
 */
public class AddAddressActivity extends FragmentActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.top_nav_title_tv)
	private TextView tvTopNavTitle;
	@ViewInject(R.id.top_nav_right_tv)
	private TextView tvTopNavRight;
	@ViewInject(R.id.edt_address_name)
	private EditText edtAddressName;
	@ViewInject(R.id.edt_address_phone)
	private EditText edtAddressPhone;
	@ViewInject(R.id.rl_add_address_choose)
	private RelativeLayout rlAddAddressChoose;
	@ViewInject(R.id.tv_address_province_city)
	private TextView tvAddressProvinceCity;
	@ViewInject(R.id.edt_address_detail_street)
	private EditText edtAddressDetailStreet;
	@ViewInject(R.id.cb_address_default)
	private CheckBox CbAddressDefault;
	@ViewInject(R.id.top_nav_Left_rl)
	private RelativeLayout rlTopNavLeft;
	@ViewInject(R.id.top_nav_right_rl)
	private RelativeLayout rlTopNavRight;
	/**
	 * Request code used both when starting the region picker and when matching its result in
	 * onActivityResult; it stays 0.
	 */
	private int requestCode=0;
	private String receiver;//收件人
	private String mobile;//手机
	private String region;//区域
	private String location;//详细地址
	private String addressString;
	/**
	 * Flag sent as is_default: 1 when the checkbox is ticked, otherwise 0.
	 */
	private int isCheck=0;//选中为默认地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address_main);
		// Injection must follow setContentView so the @ViewInject fields resolve against the
		// inflated layout; initView and initListener use those fields right after.
		ViewUtils.inject(this); // 注入view和事件
		initView();
		initListener();
	}

	private void initView() {
		rlTopNavLeft.setVisibility(View.VISIBLE);
		rlTopNavLeft.setOnClickListener(this);
		rlTopNavRight.setVisibility(View.VISIBLE);
		rlTopNavRight.setOnClickListener(this);
		tvTopNavTitle.setText(R.string.my_add_address);
		tvTopNavRight.setVisibility(View.VISIBLE);
		tvTopNavRight.setText(R.string.save);
		
	}
	
	private void initListener() {
		rlAddAddressChoose.setOnClickListener(this);
		CbAddressDefault.setOnCheckedChangeListener(this);
		
	}
    
    /**
     * Fields are checked in this order, and each value is trimmed, so whitespace-only input counts
     * as empty; only the first failing check shows its toast. The phone is tested for emptiness
     * before its format so each case gets its own message.
     */
    private void saveAddress(){
    	FilterAddAddrees filter=new FilterAddAddrees();
    	
    	if(edtAddressName.getText().toString().trim().equals("")){
    		MyToast.showToast(AddAddressActivity.this,"请输入姓名！");
    	}else if(edtAddressPhone.getText().toString().trim().equals("")){
    		MyToast.showToast(AddAddressActivity.this,"请输入手机号码！");
    	}else if(!StringUtils.isMobileNO(edtAddressPhone.getText().toString().trim())){
    		MyToast.showToast(AddAddressActivity.this,"请输入正确的手机号码！");
    	}else if(tvAddressProvinceCity.getText().toString().trim().equals("")){
    		MyToast.showToast(AddAddressActivity.this,"请选择省市区!");
    	}else if(edtAddressDetailStreet.getText().toString().trim().equals("")){
    		MyToast.showToast(AddAddressActivity.this,"请输入街道、门牌地址!");
    	}else{
    		// isCheck is read again from the checkbox here, so the value sent always matches the
    		// box at the moment of saving.
    		if(CbAddressDefault.isChecked()){
    			isCheck=1;
    		}else{
    			isCheck=0;
    		}
    		filter.setReceiver(edtAddressName.getText().toString().trim());
    		filter.setMobile(edtAddressPhone.getText().toString().trim());
    		filter.setRegion(tvAddressProvinceCity.getText().toString().trim());
    		filter.setLocation(edtAddressDetailStreet.getText().toString().trim());
    		filter.setIs_default(isCheck);
    		setAddAddress(filter);
    		
    		
    	}
		
    	
		
    }
    
    private void setAddAddress(FilterAddAddrees filter){
    	// onSuccess is the only callback that closes the screen; onFailure and onError show the
    	// server's text, onException a fixed message, and the connection hooks do nothing.
    	APIClient.addAddress(filter,new APIClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				MyToast.showToast(AddAddressActivity.this,"添加成功!");
				finish();
			}
			@Override
			public void onPreConnection() {
				
			}
			@Override
			public void onFailure(String message) {
				MyToast.showToast(AddAddressActivity.this,message.toString());
				
			}
			@Override
			public void onException(Exception e) {
				MyToast.showToast(AddAddressActivity.this, "请求出错！");
			}
			
			@Override
			public void onError(Object data) {
				MyToast.showToast(AddAddressActivity.this,data.toString());
				
			}
			@Override
			public void onCloseConnection() {
				
			}
		});
    }

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the picker's request code is used; a cancelled picker leaves
		// the region unchanged. The three extras are joined with "、", so parts A, B and C show as
		// "A、B、C".
		if(requestCode==this.requestCode&&resultCode==AddAddressActivity.RESULT_OK){
			Bundle bundle=data.getExtras();
			String sheng=bundle.getString("sheng");
			String shi=bundle.getString("shi");
			String qu=bundle.getString("qu");
			tvAddressProvinceCity.setText(sheng+"、"+shi+"、"+qu);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_nav_Left_rl:
			finish();
			break;
		case R.id.top_nav_right_rl:
			saveAddress();
			break;
			case R.id.rl_add_address_choose:
		    	Intent intent=new Intent();
			    intent.setClass(AddAddressActivity.this, AddressChooseActivity.class);
			    // The picker is started with the same requestCode that onActivityResult compares
			    // against.
			    startActivityForResult(intent,requestCode);
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps isCheck in step with the checkbox and shows its new state as a toast.
		if(isChecked){
			isCheck=1;
			MyToast.showToast(AddAddressActivity.this,"选中");
		}else{
			MyToast.showToast(AddAddressActivity.this,"未选中");
			isCheck=0;
		}
		
	}

}
