/*
 * Lets the user pick a city, either from the device location or by drilling down a two-level list.
 * Every onResume loads the provinces into listData and shows them. Tapping a province replaces
 * that same list with the province's cities and swaps the click listener. Tapping a city saves it
 * under "city" and returns it as a RESULT_OK result. A location client started in onCreate fills
 * city and the header text from its first fix, and location_click returns that value the same way.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.CitySelectListAdapter;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.model.CityList;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

// 此代码为选择城市代码
public class CityActivity extends Activity {

	// 定义界面成员变量
	private TextView mcity;

	// 定义列表成员变量
	private NoScrollListView mListView;
	/**
	 * Rebuilt on every setData call over the shared listData.
	 */
	private CitySelectListAdapter mAdapter;

	// 标识选择列表中的子目录类型
	private int chooseType;

	// 标识选择城市
	private String city;

	// 百度定位功能
	public LocationClient mLocationClient = null;
	/**
	 * Created when the field is initialized, before onCreate registers it with the client.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	private ProgressDialog pd;// 读取网络数据时等待动画

	// 解析数据
	private List<CityList.Pro> listData = new ArrayList<CityList.Pro>();

	private SharedPreferencesUtil sp;

	@Override
	protected void onResume() {

		super.onResume();
		// Because this runs on every resume, coming back to this screen resets the list to
		// provinces even if cities were showing.
		getPro();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);

		sp = new SharedPreferencesUtil(this);

		mcity = (TextView) findViewById(R.id.tv_location_city);

		mListView = (NoScrollListView) findViewById(R.id.ListView);
		mListView.setFocusable(false);

		// 启动定位服务
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		InitLocation();
		mLocationClient.start();

	}

	private void openDialog() {
		pd = ProgressDialog.show(this, null, "正在加载...");
		pd.setCancelable(true);
	}

	private void closeDialog() {
		// Relies on openDialog having run first from onPreConnection, because pd is null until
		// then.
		pd.dismiss();
	}

	// 获取省级目录
	private void getPro() {
		APIClient.getPro(new APIClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				CityList object = (CityList) data;
				// Clearing and then adding replaces whichever level was showing with the
				// provinces.
				listData.clear();
				listData.addAll(object.data);

				setData(0);
			}

			@Override
			public void onPreConnection() {
				openDialog();
			}

			@Override
			public void onFailure(String message) {
				MyToast.showToast(CityActivity.this, "请求出错！");
			}

			@Override
			public void onException(Exception e) {
				MyToast.showToast(CityActivity.this, "请求出错！");
			}

			@Override
			public void onError(Object data) {
				MyToast.showToast(CityActivity.this, data.toString());
			}

			@Override
			public void onCloseConnection() {
				closeDialog();
			}
		});
	}

	private AdapterView.OnItemClickListener listItemProClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes listData directly, so the province list must still be the one
			// displayed when the tap arrives.
			getCity(listData.get(position).getName());
		}
	};

	// 获取市级目录
	private void getCity(String pro) {
		APIClient.getCity(pro, new APIClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				CityList object = (CityList) data;
				listData.clear();
				listData.addAll(object.data);

				setData(1);
			}

			@Override
			public void onPreConnection() {
				openDialog();
			}

			@Override
			public void onFailure(String message) {
				MyToast.showToast(CityActivity.this, "请求出错！");
			}

			@Override
			public void onException(Exception e) {
				MyToast.showToast(CityActivity.this, "请求出错！");
			}

			@Override
			public void onError(Object data) {
				MyToast.showToast(CityActivity.this, data.toString());
			}

			@Override
			public void onCloseConnection() {
				closeDialog();
			}
		});
	}

	/**
	 * id picks the tap handler: 1 gives the city handler, which saves the city and returns it, and
	 * 0 or any other value gives the province handler, which loads cities. A new adapter is set
	 * each time, so the list redraws from the top with the new level.
	 */
	private void setData(int id) {
		if (id == 1)
			mListView.setOnItemClickListener(listCityItemClickListener);
		else if (id == 0)
			mListView.setOnItemClickListener(listItemProClickListener);
		else
			mListView.setOnItemClickListener(listItemProClickListener);

		mAdapter = new CitySelectListAdapter(this, listData);
		mListView.setAdapter(mAdapter);
	}

	private AdapterView.OnItemClickListener listCityItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Uses the same key and extra as location_click, so the caller reads one result shape
			// whichever way the city was picked.
			sp.saveString("city", listData.get(position).getName());
			Intent i = new Intent(CityActivity.this, HomeActivity.class);
			i.putExtra("city", listData.get(position).getName());
			setResult(RESULT_OK, i);
			finish();
		}
	};

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates in case no fix arrived before the screen closed.
		mLocationClient.stop();
	}

	// 百度定位监听
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The first non-null fix sets the city and stops the client (onDestroy stops it too).
			// The 500 ms scan span therefore only repeats until then.
			if (null != location) {
				city = location.getCity();
				mcity.setText(city);
				mLocationClient.stop();
			}
		}

	}

	// 百度定位初始化
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(500);// 设置发起定位请求的间隔时间为500ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

	public void location_click(View view) {
		// city holds the city name from the last fix, or null if no fix has arrived yet, and that
		// value is what is saved and returned.
		sp.saveString("city", city);
		Intent i = new Intent(CityActivity.this, HomeActivity.class);
		i.putExtra("city", city);
		setResult(RESULT_OK, i);
		finish();
	}
}
