/*
 * Edits an existing delivery address passed in as a serialized MyAddress under the "MyAddressInfo"
 * extra. initView reads the extra and initListener copies its fields into the form, so the extra
 * must be present and read first. Region text comes back from AddressChooseActivity as three parts
 * joined by "、". Saving runs the input checks in order, builds a FilterAddAddrees from the trimmed
 * text and the original id, and sends it to the server. The screen closes only on success.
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
import com.zalmetor.shangnamei.model.MyAddress;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.tool.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ModifyAddressActivity extends FragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.top_nav_Left_rl)
	private RelativeLayout rlTopNavLeft;
	@ViewInject(R.id.top_nav_right_rl)
	private RelativeLayout rlTopNavRight;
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
	// 请求码
	private int requestCode = 0;
	/**
	 * Taken from the incoming address and never edited, so the request always targets the record
	 * that was opened.
	 */
	private String addressId;
	/**
	 * 1 means default address and 0 means not; saveAddress recomputes it from the checkbox before
	 * sending.
	 */
	private int isCheck = 0;
	// 网络请求参数
	private String receiver; // 收货人 string
	private String mobile; // 手机 String
	private String region; // 地区 String
	private String location; // 地址 String
	private String addressString;
	private MyAddress myAddressInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address_main);
		ViewUtils.inject(this);
		// initView must run before initListener, because it loads myAddressInfo, which
		// initListener dereferences.
		initView();
		initListener();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rlTopNavLeft.setVisibility(View.VISIBLE);
		rlTopNavLeft.setOnClickListener(this);
		rlTopNavRight.setVisibility(View.VISIBLE);
		rlTopNavRight.setOnClickListener(this);
		tvTopNavTitle.setText(R.string.my_change_address);

		tvTopNavRight.setVisibility(View.VISIBLE);
		tvTopNavRight.setText(R.string.save);
		// If the extra is missing this stays null, and initListener then throws when it reads the
		// id.
		myAddressInfo = (MyAddress) getIntent().getSerializableExtra("MyAddressInfo");

	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		rlAddAddressChoose.setOnClickListener(this);
		CbAddressDefault.setOnCheckedChangeListener(this);

		// 所有输入框加载
		addressId = myAddressInfo.id;
		// The checked-change listener is already registered here, so setChecked(true) below also
		// sets isCheck to 1 through onCheckedChanged.
		edtAddressName.setText(myAddressInfo.receiver);
		edtAddressPhone.setText(myAddressInfo.mobile);
		edtAddressDetailStreet.setText(myAddressInfo.location);
		tvAddressProvinceCity.setText(myAddressInfo.region);
		if(myAddressInfo.is_default == 1){
			CbAddressDefault.setChecked(true);
		}else{
			CbAddressDefault.setChecked(false);
		}
	}

	/**
	 * 保存数据
	 */
	private void saveAddress() {
		FilterAddAddrees filter = new FilterAddAddrees();
		// The checks stop at the first problem, in this order: empty name, empty phone, badly
		// formatted phone, empty region, empty street. Only that one toast is shown and nothing is
		// sent.
		if (edtAddressName.getText().toString().trim().equals("")) {
			MyToast.showToast(this, "请输入姓名！");
		} else if (edtAddressPhone.getText().toString().trim().equals("")) {
			MyToast.showToast(this, "请输入手机号码！");
		} else if (!StringUtils.isMobileNO(edtAddressPhone.getText().toString()
				.trim())) {
			MyToast.showToast(this, "请输入正确的手机号码！");
		} else if (tvAddressProvinceCity.getText().toString().trim().equals("")) {
			MyToast.showToast(this, "请选择省市区!");
		} else if (edtAddressDetailStreet.getText().toString().trim()
				.equals("")) {
			MyToast.showToast(this, "请输入街道、门牌地址!");
		} else {
			// Reading the checkbox here makes the sent flag match what is on screen, whatever
			// onCheckedChanged last stored.
			if (CbAddressDefault.isChecked()) {
				isCheck = 1;
			} else {
				isCheck = 0;
			}
			
			// Fields are trimmed at send time, so leading or trailing spaces never reach the
			// server even though the form keeps them.
			filter.setId(addressId);
			filter.setReceiver(edtAddressName.getText().toString().trim());
			filter.setMobile(edtAddressPhone.getText().toString().trim());
			filter.setRegion(tvAddressProvinceCity.getText().toString().trim());
			filter.setLocation(edtAddressDetailStreet.getText().toString()
					.trim());
			filter.setIs_default(isCheck);
			
			// 修改地址请求服务器
			editAddress(filter);
			
		}
	}

	private void editAddress(FilterAddAddrees filter) {
		APIClient.editAddress(filter, new APIClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				MyToast.showToast(ModifyAddressActivity.this,"修改成功!");
				// Finishing only on success keeps the form open with its input after any failure,
				// so the user can retry.
				finish();
			}

			@Override
			public void onPreConnection() {

			}

			@Override
			public void onFailure(String message) {
				// Server failure text is shown as is, while exceptions get a fixed generic
				// message.
				MyToast.showToast(ModifyAddressActivity.this, message.toString());
			}

			@Override
			public void onException(Exception e) {
				MyToast.showToast(ModifyAddressActivity.this, "请求出错！");
			}

			@Override
			public void onError(Object data) {
				MyToast.showToast(ModifyAddressActivity.this, data.toString());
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode field (0) is the same code used when launching the chooser, so only that
		// screen's OK result updates the region.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String sheng = bundle.getString("sheng");
			String shi = bundle.getString("shi");
			String qu = bundle.getString("qu");
			// Example: extras "A", "B" and "C" become "A、B、C". An absent extra is returned as null
			// and appears as the text "null".
			tvAddressProvinceCity.setText(sheng + "、" + shi + "、" + qu);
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
		case R.id.rl_add_address_choose:
			Intent intent = new Intent();
			intent.setClass(ModifyAddressActivity.this,
					AddressChooseActivity.class);
			// The chosen region only arrives later, in onActivityResult.
			startActivityForResult(intent, requestCode);
			break;
		case R.id.top_nav_Left_rl:
			finish();
			break;
		case R.id.top_nav_right_rl:
			saveAddress();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps isCheck matching the checkbox as it changes, including the change made during
		// initListener.
		if (isChecked) {
			isCheck = 1;
		} else {
			isCheck = 0;
		}
	}
}
