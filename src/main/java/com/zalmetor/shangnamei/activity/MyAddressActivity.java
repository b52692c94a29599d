/*
 * Lists the user's delivery addresses and lets them open one for editing, delete one through a
 * long-press dialog, or add a new one. The list is fetched from APIClient.addressIndex every time
 * the screen resumes, so changes made in ModifyAddressActivity or AddAddressActivity show up on
 * return. myAddressList is the single backing list for MyAddressAdapter, and handView refills it
 * with each fetched result. A delete removes the entry locally at once, then reloads the whole
 * list from the server after the deletion succeeds.
 */
package com.zalmetor.shangnamei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.MyAddressAdapter;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.model.MyAddress;
import com.zalmetor.shangnamei.model.MyAddressList;
import com.zalmetor.shangnamei.tool.CaculatorConfig;
import com.zalmetor.shangnamei.tool.CustomDialog;
import com.zalmetor.shangnamei.tool.MyToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends FragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.top_nav_Left_rl)
	private RelativeLayout rlTopNavLeft;
	@ViewInject(R.id.top_nav_title_tv)
	private TextView tvTopNavTitle;
	// 收货地址列表
	@ViewInject(R.id.lv_my_address)
	private ListView lvMyAddress;
	// 添加 收货地址 右上方 图片和RelativeLayout
	@ViewInject(R.id.top_nav_right_rl)
	private RelativeLayout rlTopNavRight;
	@ViewInject(R.id.top_nav_right_img)
	private ImageView imgTopNavRight;

	private MyAddressAdapter myAddressAdapter;
	
	/**
	 * Refilled in place rather than replaced, because the adapter was built with this instance in
	 * initView.
	 */
	private List<MyAddress> myAddressList = new ArrayList<MyAddress>();
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes myAddressList directly. The chosen address travels to
			// ModifyAddressActivity as a Serializable extra under "MyAddressInfo".
			MyAddress MyAddressInfo = myAddressList.get(position);
			Intent intent  = new Intent(MyAddressActivity.this, ModifyAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("MyAddressInfo", MyAddressInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	private AdapterView.OnItemLongClickListener itemLongListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// 弹出对话框
			final int pos = position;
			// The dialog lists stringList, which onCreate fills with a single delete option before
			// any long press can happen.
			final CustomDialog customDialog = new CustomDialog(MyAddressActivity.this, "提示", stringList);
			customDialog.show();
			customDialog.setItemOnClickListener(new CustomDialog.MyItemOnClickListener() {
				
				@Override
				public void itemOnClick(int position) {
					// Uses the long-pressed index captured as pos, not the dialog's item index.
					// The id is read before the entry is removed, because remove shifts later
					// entries down and the same index would then point at the next address.
					deleteAddress((myAddressList.get(pos).id));
					myAddressList.remove(pos);
					myAddressAdapter.notifyDataSetChanged();
					customDialog.cancel();
				}
			});

			// Returning true consumes the long press so the normal item click does not also fire.
			return true;
		}

	};

	// 弹出对话框中的内容
	private List<String> stringList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address_list_main);
		// Binds the @ViewInject fields. initView and initListener both read those fields, so this
		// call must run first.
		ViewUtils.inject(this);
		
		setStringList();
		initView();
		initListener();
		
	}

	private void setStringList() {
		stringList = new ArrayList<String>();
		stringList.add("删除");
	}

	// UI绑定
	private void initView() {
		imgTopNavRight.setVisibility(View.VISIBLE);
		imgTopNavRight.setOnClickListener(this);

		rlTopNavRight.setVisibility(View.VISIBLE);
		rlTopNavRight.setOnClickListener(this);
		// 给右上方添加一个 +
		imgTopNavRight.setBackgroundResource(R.drawable.icon_plus);
		ViewGroup.LayoutParams para = imgTopNavRight.getLayoutParams();
		// Sizes the plus icon to 20 dp, converted to pixels for the device's density.
		para.height = CaculatorConfig.dip2px(this, 20);
		para.width = CaculatorConfig.dip2px(this, 20);
		imgTopNavRight.setLayoutParams(para);

		myAddressAdapter = new MyAddressAdapter(this,myAddressList);
		lvMyAddress.setAdapter(myAddressAdapter);
	}

	/**
	 * 添加监听, listView的 and activity顶部items 的
	 */
	private void initListener() {
		tvTopNavTitle.setText("收货地址");
		rlTopNavLeft.setVisibility(View.VISIBLE);
		rlTopNavLeft.setOnClickListener(this);
		
		lvMyAddress.setOnItemClickListener(itemListener);
		lvMyAddress.setOnItemLongClickListener(itemLongListener);
	}
	
	private void deleteAddress(String addressId){
		APIClient.deleteAddress(addressId, new APIClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				MyToast.showToast(MyAddressActivity.this, "删除成功！");
				// On success the list is fetched again, replacing the locally shortened list with
				// the server's version.
				getData();
			}
			
			@Override
			public void onPreConnection() {
				
			}
			
			@Override
			public void onFailure(String message) {
				MyToast.showToast(MyAddressActivity.this, message.toString());
			}
			
			@Override
			public void onException(Exception e) {
				
			}
			
			@Override
			public void onError(Object data) {
				MyToast.showToast(MyAddressActivity.this, data.toString());
			}
			
			@Override
			public void onCloseConnection() {
				
			}
		});
	}

	private void getData() {
		APIClient.addressIndex(new APIClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				MyAddressList mList = (MyAddressList)data;
				// Takes the address list nested in the reply's data object and passes it to
				// handView.
				List<MyAddress> addressList = mList.data.list;
				handView(addressList);
			}
			
			@Override
			public void onPreConnection() {
				
			}
			
			@Override
			public void onFailure(String message) {
				MyToast.showToast(MyAddressActivity.this, message.toString());
			}
			
			@Override
			public void onException(Exception e) {
				
			}
			
			@Override
			public void onError(Object data) {
				MyToast.showToast(MyAddressActivity.this, data.toString());
			}
			
			@Override
			public void onCloseConnection() {
				
			}
		});
	}
	
	public void handView(List<MyAddress> infoList){
		// Clearing first makes a reload replace the entries rather than append duplicates.
		myAddressList.clear();
		myAddressList.addAll(infoList);
		myAddressAdapter.notifyDataSetChanged();
	}

	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on first display and on every return to this screen.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_nav_Left_rl:
			finish();
			break;
		case R.id.top_nav_right_img:
		// The plus image and its container share one action, so a tap on either opens
		// AddAddressActivity.
		case R.id.top_nav_right_rl:
			startActivity(new Intent(MyAddressActivity.this, AddAddressActivity.class));
			break;

		default:
			break;
		}
	}

}
