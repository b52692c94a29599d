/*
 * Shows a paged list of collected stores and sends the device's coordinates with each request.
 * Loading waits for a location: the first fix stores the coordinates as strings, triggers a
 * first-page load and stops the client. Pull-to-refresh and load-more both go through loadData and
 * getPostLoad, which post lng, lat and page to the collection endpoint. Replies fill storeList and
 * redraw through setData, and failures go through onFail. Tapping a row opens the detail screen
 * with that Store.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.BeautySalonXListAdapter;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Store;
import com.zalmetor.shangnamei.model.StoreList;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectionActivity extends Activity implements XListView.IXListViewListener {

	// 定义界面成员变量
	private double mlon1, mlat1;

	// 声明列表控件
	private XListView mListView;
	/**
	 * Created on a refresh-style reply and then kept, so load-more replies after it only notify
	 * it.
	 */
	private BeautySalonXListAdapter mAdapter;

	// 解析数据
	private List<Store> storeList = new ArrayList<Store>();

	private ProgressDialog pd;// 读取网络数据时等待动画
	private SharedPreferencesUtil sp;

	/**
	 * Current page number. Refresh resets it to 1 and each load-more raises it before requesting
	 * (and steps it back if the request fails).
	 */
	private int page = 1;
	private String id;

	// 百度定位功能
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Null until the first location fix, so any refresh or load-more before then sends these
	 * values unset.
	 */
	private String longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.collection_activity);

		sp = new SharedPreferencesUtil(this);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// Shown until the first response or failure (assist() or onFail).
		pd = ProgressDialog.show(this, null, "正在加载...");
		pd.setCancelable(true);
		// 启动定位服务
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		InitLocation();
		mLocationClient.start();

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

	private void loadData(boolean isLoadMore) {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		// Both branches send the same coordinates; they differ only in the page sent and in
		// whether the page counter moves.
		if (isLoadMore) {
			// The page is raised before sending and rolled back by onFail if the request fails. After
			// pages 1 and 2, the next request asks for page 3.
			page++;
			httpParam.add(new BasicNameValuePair("lng", longitude));
			httpParam.add(new BasicNameValuePair("lat", latitude));
			httpParam.add(new BasicNameValuePair("page", page + ""));

		} else {

			httpParam.add(new BasicNameValuePair("lng", longitude));
			httpParam.add(new BasicNameValuePair("lat", latitude));
			httpParam.add(new BasicNameValuePair("page", "1"));
		}
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.collectionUrl),
				httpParam, isLoadMore);
	}

	private void getPostLoad(String url, List<NameValuePair> parms,
			final boolean isLoadMore) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void cancel() {
				// A cancelled request is handled as a failure, so a cancelled load-more also steps
				// the page back.
				onFail(isLoadMore);
			}

			@Override
			public void assist(String result) {
				StoreList storeList2;
				// Dismissing on every reply clears the first-load dialog; later replies call
				// dismiss on a dialog that is already gone.
				pd.dismiss();
				// 加载解析数据

				try {
					if (isLoadMore) {
						storeList2 = StoreList.parse(UrlCommon
								.decodeUnicode(result));
						// Load-more appends the new page after the rows already held.
						storeList.addAll(storeList2.data);
					} else {
						// On refresh the list is cleared before parsing, so a reply that fails to
						// parse leaves it empty when onFail redraws it.
						storeList.clear();
						storeList2 = StoreList.parse(UrlCommon
								.decodeUnicode(result));
						storeList.addAll(storeList2.data);
					}

					// setData also stops both pull indicators through onLoad.
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					onFail(isLoadMore);
				}

			}
		};

		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);
	}

	private void setData(boolean isLoadMore) {
		// A load-more with no adapter yet falls through and builds one, the same as a refresh.
		if (isLoadMore && mAdapter != null) {
			// Load-more after an earlier refresh only notifies and does not rebuild the adapter.
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new BeautySalonXListAdapter(this, storeList);
			mListView.setAdapter(mAdapter);
		}
		onLoad();
	}

	@Override
	public void onRefresh() {
		// The reset happens before the request, so a failed refresh still leaves page at 1.
		page = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		loadData(true);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * A failed reply: the list shows what it now holds and the indicators stop, and after a failed
	 * load-more the next one asks for the same page.
	 */
	private void onFail(boolean isLoadMore) {
		pd.dismiss();
		if (isLoadMore) {
			page--;
		}
		setData(isLoadMore);
		MyToast.showToast(this, "请求出错！");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client in case no fix arrived before the screen closed.
		mLocationClient.stop();
	}

	// 点击列表项进入详情
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent(CollectionActivity.this,
					BeautyParlorDetailActivity.class);
			// position - 1 offsets the list's first row: a tap at position 1 reads storeList index
			// 0.
			CollectionActivity.this.id = storeList.get(position - 1).getId();
			Bundle b = new Bundle();
			b.putSerializable("storeInfo", storeList.get(position - 1));
			i.putExtras(b);
			startActivity(i);
		}
	};

	public void back(View view) {
		finish();
	}

	// 百度定位监听
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				mlat1 = location.getLatitude();
				mlon1 = location.getLongitude();
				latitude = String.valueOf(mlat1);
				longitude = String.valueOf(mlon1);
				loadData(false);
				// Stopping after the first fix means the automatic load happens once; later loads
				// come only from the user's pulls.
				mLocationClient.stop();
			}

		}
	}
}
