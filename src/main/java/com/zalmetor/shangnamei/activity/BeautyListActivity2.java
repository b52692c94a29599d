/*
 * Shows a paged, pull-to-refresh list of stores fetched by HTTP POST, narrowed by three dropdowns:
 * area, service type and sort order. Whenever a city is known, either on resume from stored
 * preferences or on the first location fix when none is stored, business() reloads the area list
 * and loadData(false) reloads the first store page. Both requests finish in AsyncHttpAssistant
 * callbacks, which fill businessList or listStore; setData then binds or refreshes the adapter and
 * stops the list indicators. Filter1–3, page, city, latitude and longitude are shared state read
 * by every store request, so a filter pick sets its field before toFilter resets the page and
 * reloads.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.BeautySalonXListAdapter;
import com.zalmetor.shangnamei.adapter.TypeFilterListAdapter;
import com.zalmetor.shangnamei.adapter.TypeFilterListAdapter2;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Business;
import com.zalmetor.shangnamei.model.BusinessList;
import com.zalmetor.shangnamei.model.Store;
import com.zalmetor.shangnamei.model.StoreList;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.view.Popup;
import com.zalmetor.shangnamei.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 线下网点
 */
public class BeautyListActivity2 extends Activity implements
		XListView.IXListViewListener {
	private XListView mListView;
	private BeautySalonXListAdapter mAdapter;
	private ProgressDialog pd;
	private TextView tv_title;
	private Button btn_back;
	/**
	 * Service-type dropdown entries; "name" is shown and "id" is sent as group_id, and the "全部"
	 * entry has an empty id so no group_id is sent.
	 */
	private List<Map<String, String>> typeData = new ArrayList<Map<String, String>>();
	/**
	 * Sort dropdown entries whose "id" is sent as filter_type.
	 */
	private List<Map<String, String>> sortData = new ArrayList<Map<String, String>>();
	/**
	 * Backs the list adapter: emptied on a first-page load, appended to on load-more, and indexed
	 * at pos - 1 by item clicks because of the header row.
	 */
	private List<Store> listStore = new ArrayList<Store>();
	private int page = 1;
	/**
	 * Both stay null until the first location fix, so requests made before it send null lng and
	 * lat.
	 */
	private String latitude;
	private String longitude;
	private String city;
	private SharedPreferencesUtil sp;
	// 获取定位信息
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private double mlat1;
	private double mlon1;

	private TextView mtv1;
	private TextView mtv2;
	private TextView mtv3;
	private LinearLayout mll;
	private LinearLayout menu1, menu2, menu3;
	/**
	 * Area name picked in the first dropdown; empty or "全部区域" means no district parameter is sent.
	 */
	private String Filter1 = "";
	/**
	 * Service-type id from typeData, sent as group_id when non-empty.
	 */
	private String Filter2 = "";
	/**
	 * Sort id from sortData, sent as filter_type when non-empty.
	 */
	private String Filter3 = "";
	public BusinessList businessData = new BusinessList();
	/**
	 * Area dropdown contents; getData puts a name-only "全部区域" entry ahead of the parsed areas.
	 */
	private List<Business> businessList = new ArrayList<Business>();
	/**
	 * Never changed here, so the detail screen always receives 1 for both tags.
	 */
	private int activityTag = 1;

	@Override
	protected void onResume() {
		super.onResume();
		// True when a city is stored or the field already holds one. city is then replaced by the
		// stored value, if any, and both area list and first page are reloaded on every return to
		// this screen.
		if (sp.getString("city", city) != null) {
			city = sp.getString("city", city);
			page = 1;
			business(city);
			loadData(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.beauty_list_activity);
		sp = new SharedPreferencesUtil(this);
		mll = (LinearLayout) findViewById(R.id.layout);
		menu1 = (LinearLayout) findViewById(R.id.filter1_tv);
		menu2 = (LinearLayout) findViewById(R.id.filter2_tv);
		menu3 = (LinearLayout) findViewById(R.id.filter3_tv);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("线下网点");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);

		mtv1 = (TextView) findViewById(R.id.filter_tv1);
		mtv2 = (TextView) findViewById(R.id.filter_tv2);
		mtv3 = (TextView) findViewById(R.id.filter_tv3);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// Stays up until the first store response or failure dismisses it.
		pd = ProgressDialog.show(this, null, "正在加载...");
		pd.setCancelable(true);// 点击返回键可取消
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		// Options are set before start() so the first fix already uses them.
		InitLocation();
		mLocationClient.start(); // 开始定位
		// onCreate runs once per instance, so both dropdown lists are filled only once.
		initmTypeData();
		initmSortData();
	}

	private void initmTypeData() {
		Map<String, String> nail = new HashMap<String, String>();
		nail.put("name", "美甲");
		nail.put("id", "1");

		Map<String, String> hairdressing = new HashMap<String, String>();
		hairdressing.put("name", "美发");
		hairdressing.put("id", "2");

		Map<String, String> makeup = new HashMap<String, String>();
		makeup.put("name", "美容");
		makeup.put("id", "3");

		Map<String, String> shaping = new HashMap<String, String>();
		shaping.put("name", "整形");
		shaping.put("id", "4");

		Map<String, String> all = new HashMap<String, String>();
		all.put("name", "全部");
		all.put("id", "");

		// The order added is the dropdown order, so "全部" sits at position 0 and clears the type
		// filter.
		typeData.add(all);
		typeData.add(nail);
		typeData.add(hairdressing);
		typeData.add(makeup);
		typeData.add(shaping);
	}

	private void initmSortData() {
		Map<String, String> kou = new HashMap<String, String>();
		kou.put("name", "口碑");
		kou.put("id", "star");

		Map<String, String> renqi = new HashMap<String, String>();
		renqi.put("name", "人气");
		renqi.put("id", "renqi");

		Map<String, String> lowPrice = new HashMap<String, String>();
		lowPrice.put("name", "价格");
		lowPrice.put("id", "lowprice");

		Map<String, String> jisu = new HashMap<String, String>();
		jisu.put("name", "技术");
		jisu.put("id", "jisu");

		Map<String, String> dist = new HashMap<String, String>();
		dist.put("name", "距离");
		dist.put("id", "distance");

		sortData.add(kou);
		sortData.add(renqi);
		sortData.add(lowPrice);
		sortData.add(jisu);
		sortData.add(dist);
	}

	public void filter1_click(View v) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.filter_layout2, null);
		// The popup is as wide as the filter bar layout and half its height.
		final Popup mPop = new Popup(this, layout, R.id.filter_layout2,
				mll.getWidth(), mll.getHeight() / 2);
		mPop.showAsDropDown(menu1, 5, 1);
		mPop.update();
		ListView lv1 = (ListView) layout.findViewById(R.id.listview);
		// businessList is empty until the area response arrives, so an early tap shows an empty
		// dropdown.
		lv1.setAdapter(new TypeFilterListAdapter2(this, businessList));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mtv1.setText(businessList.get(position).getName());
				mPop.dismiss();
				// The area name itself is the filter value; picking "全部区域" sets it but loadData
				// then leaves district out.
				Filter1 = businessList.get(position).getName();
				toFilter();
			}
		});
	}

	public void filter2_click(View v) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.filter_layout2, null);
		final Popup mPop = new Popup(this, layout, R.id.filter_layout2,
				mll.getWidth(), mll.getHeight() / 2);
		mPop.showAsDropDown(menu2, 5, 1);
		mPop.update();

		ListView lv1 = (ListView) layout.findViewById(R.id.listview);
		lv1.setAdapter(new TypeFilterListAdapter(this, typeData));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mtv2.setText(typeData.get(position).get("name"));
				mPop.dismiss();
				// Picking "全部" stores "", which drops group_id from the request.
				Filter2 = typeData.get(position).get("id");
				toFilter();
			}
		});
	}

	public void filter3_click(View v) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.filter_layout2, null);
		final Popup mPop = new Popup(this, layout, R.id.filter_layout2,
				mll.getWidth(), mll.getHeight() / 2);
		mPop.showAsDropDown(menu3, 5, 1);
		mPop.update();

		ListView lv1 = (ListView) layout.findViewById(R.id.listview);
		lv1.setAdapter(new TypeFilterListAdapter(this, sortData));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mtv3.setText(sortData.get(position).get("name"));
				mPop.dismiss();
				// The id, not the label, is sent as filter_type; for example "距离" sends
				// "distance".
				Filter3 = sortData.get(position).get("id");
				toFilter();
			}
		});
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				mlat1 = location.getLatitude(); // 获取纬度信息
				mlon1 = location.getLongitude(); // 获取经度信息
				latitude = String.valueOf(mlat1);
				longitude = String.valueOf(mlon1);
				// A stored or already-known city wins: the fix only records coordinates for later
				// requests. Otherwise the fix's city drives the area and store loads.
				if (sp.getString("city", city) != null) {

				} else {
					city = location.getCity();
					business(city);
					loadData(false);
				}
				// Stops after the first non-null fix (or when the screen goes), so the 500 ms scan
				// span only matters until then.
				mLocationClient.stop();
			}
		}
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Coordinates arrive in bd09ll, and they are sent in that form as lat and lng.
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		int span = 500;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为500ms
		// Address data is what lets location.getCity() return a city for the unstored-city branch.
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

	/**
	 * 网络请求数据
	 **/
	private void loadData(boolean isLoadMore) {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		if (isLoadMore) {
			// page is the 1-based page number. It is raised before the request, so the first
			// load-more asks for page 2. onRefresh, a filter and onResume set it back to 1, and
			// a failed load-more steps it back.
			this.page++;
			httpParam.add(new BasicNameValuePair("user_id", sp.getString("id",
					"")));
			httpParam.add(new BasicNameValuePair("city", city));
			httpParam.add(new BasicNameValuePair("lng", longitude));
			httpParam.add(new BasicNameValuePair("lat", latitude));
			httpParam.add(new BasicNameValuePair("page", page + ""));
			// Load-more sends the city field, whereas a first-page load sends the stored city and
			// falls back to the field.
			if (TextUtils.isEmpty(Filter1) || TextUtils.equals(Filter1, "全部区域")) {
			} else {
				httpParam.add(new BasicNameValuePair("district", Filter1));
			}
			if (TextUtils.isEmpty(Filter2)) {
			} else {
				httpParam.add(new BasicNameValuePair("group_id", Filter2));
			}
			if (TextUtils.isEmpty(Filter3)) {
			} else {
				httpParam.add(new BasicNameValuePair("filter_type", Filter3));
			}
		} else {
			httpParam.add(new BasicNameValuePair("user_id", sp.getString("id",
					"")));
			// The stored city takes precedence over the field here, just as in onResume.
			httpParam.add(new BasicNameValuePair("city", sp.getString("city",
					city)));
			httpParam.add(new BasicNameValuePair("lng", longitude));
			httpParam.add(new BasicNameValuePair("lat", latitude));
			// The first page is always sent as the literal "1", whatever page holds.
			httpParam.add(new BasicNameValuePair("page", "1"));
			if (TextUtils.isEmpty(Filter1)) {
			} else {
				System.out.println("Filter1=" + Filter1);
				if (TextUtils.equals(Filter1, "全部区域")) {
				} else {
					httpParam.add(new BasicNameValuePair("district", Filter1));
				}
			}
			if (TextUtils.isEmpty(Filter2)) {
			} else {
				httpParam.add(new BasicNameValuePair("group_id", Filter2));
			}
			if (TextUtils.isEmpty(Filter3)) {
			} else {
				httpParam.add(new BasicNameValuePair("filter_type", Filter3));
			}
		}

		// Both branches post to the same store endpoint; isLoadMore is carried through so the
		// reply appends or replaces.
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.storeUrl),
				httpParam, isLoadMore);
	}

	/**
	 * @param url
	 *            :请求网络请求URL
	 * @param parms
	 *            :请求网络请求的参数
	 **/

	private void getPostLoad(String url, List<NameValuePair> parms,
			final boolean isLoadMore) {
		// cancel() routes to onFail, so a cancelled request is handled like a failed parse,
		// including the page step-back.
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {

			@Override
			public void cancel() {
				onFail(isLoadMore);
			}

			@Override
			public void assist(String result) {
				// The dialog shown in onCreate is closed by the first store response (or by onFail
				// on a failure); later calls find it already dismissed.
				pd.dismiss();
				try {

					// Load-more appends the new page; a first-page load empties listStore and
					// refills it. If parsing throws, setData is skipped and onFail runs.
					if (isLoadMore) {
						StoreList storeList = StoreList.parse(result);
						List<Store> stores = storeList.data;
						if (stores != null) {
							listStore.addAll(stores);
						}
					} else {
						listStore.clear();
						StoreList storeList = StoreList.parse(result);
						List<Store> stores = storeList.data;
						if (stores != null) {
							listStore.addAll(stores);
						}
					}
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

	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Intent intent = new Intent();
			intent.setClass(BeautyListActivity2.this,
					BeautyParlorDetailActivity.class);
			// 列表首行为下拉刷新头部
			Store bean = listStore.get(pos - 1);
			Bundle bundle = new Bundle();
			// activityTag is 1 here, so the detail screen is told which list opened it.
			bundle.putInt("activityTag", activityTag);
			bundle.putInt("activityTag1", 1);
			bundle.putSerializable("storeInfo", bean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	private void setData(boolean isLoadMore) {
		if (isLoadMore && mAdapter != null) {
			// mAdapter is created by a first-page load (or a load-more that comes before one).
			mAdapter.notifyDataSetChanged();
		} else {
			// The new adapter wraps the same listStore object, so later appends become visible
			// through notifyDataSetChanged.
			mAdapter = new BeautySalonXListAdapter(this, listStore);
			mListView.setAdapter(mAdapter);
		}
		onLoad();
	}

	@Override
	public void onRefresh() {
		// Resetting page keeps the next load-more at page 2 after a pull-to-refresh.
		page = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		loadData(true);
	}

	private void onLoad() {
		// Both indicators are stopped because this path serves refresh, load-more and failures
		// alike.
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
		// Stops updates in case no non-null fix arrived to stop them in the listener.
		mLocationClient.stop();
	}

	public void back(View v) {
		this.finish();
	}

	public void toFilter() {
		// Any filter change restarts paging, so listStore is replaced rather than appended to.
		page = 1;
		loadData(false);

	}

	/**
	 * 获取商圈
	 */
	public void business(String city) {
		// Cleared at once, so the area dropdown is empty until the new city's response arrives.
		businessList.clear();
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		// Only the city is sent; areas do not depend on the other filters.
		httpParam.add(new BasicNameValuePair("city", city));
		getData(UrlCommon.getInstance().getToken(UrlCommon.businessUrl),
				httpParam);
	}

	/**
	 *  网络请求商圈
	 * 
	 * @param url
	 *            :请求网络请求URL
	 * @param parms
	 *            :请求网络请求的参数
	 **/
	private void getData(String url, List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {

			@Override
			public void assist(String result) {
				try {
					// The response is run through decodeUnicode before BusinessList parses it.
					businessData = BusinessList.parse(UrlCommon
							.decodeUnicode(result));
					// If parsing throws, nothing is added; if data is null, addAll throws after
					// this entry, leaving only "全部区域".
					Business business2 = new Business();
					business2.setName("全部区域");
					businessList.add(business2);
					businessList.addAll(businessData.data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void cancel() {
				// A cancelled area request only logs, so the dropdown stays empty with no toast.
				Log.i("", "");
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(url);
	}
}
