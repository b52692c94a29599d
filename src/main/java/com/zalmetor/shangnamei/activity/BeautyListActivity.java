/*
 * Shows a paged, pull-to-refresh list of stores fetched by HTTP POST, narrowed by three drop-down
 * filters: district, category group and sort order. A Baidu location fix supplies the latitude and
 * longitude sent with list requests and, when no city is saved, the city itself. Each city change
 * reloads the district list through business and getData, and reloads page one through loadData.
 * Every list request goes from loadData, which builds parameters from page and the three filter
 * fields, to getPostLoad, which fills listStore and hands off to setData or onFail. listStore and
 * businessList are shared with their adapters, so their contents are changed in place rather than
 * the lists replaced.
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

public class BeautyListActivity extends Activity implements XListView.IXListViewListener{
	private XListView mListView;
	private BeautySalonXListAdapter	mAdapter;
	private TextView tv_title;
	
	/**
	 * Rows for the category and sort drop-downs; each map holds a display "name" and the "id" sent
	 * to the server.
	 */
	private List<Map<String, String>> typeData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> sortData = new ArrayList<Map<String ,String>>();
	/**
	 * Backing list of the store adapter; replies append to it or replace its contents in place,
	 * and item clicks index into it.
	 */
	private List<Store> listStore = new ArrayList<Store>(); 
	
	/**
	 * Page number of the last request, starting at 1; onRefresh, a filter and onResume reset it,
	 * loadData(true) increments it before sending and a failed load-more steps it back.
	 */
	private int page = 1;
	private ProgressDialog pd;
	
	public LocationClient mLocationClient = null;
	/**
	 * Raw coordinates of the last fix, kept before being turned into the strings that requests
	 * send.
	 */
	private double mlat1, mlon1;
	public BDLocationListener myListener = new MyLocationListener();
	
	private LinearLayout mll,menu1,menu2,menu3;
	private TextView mtv1,mtv2,mtv3;

	/**
	 * Current filter values: a district name, a category id and a sort id; an empty string leaves
	 * the matching parameter out of the request, as does the district "全部区域".
	 */
	private String Filter1 = "";
	private String Filter2 = "";
	private String Filter3 = "";
	
	public BusinessList businessData = new BusinessList();
	/**
	 * District rows for the first drop-down: a synthetic "全部区域" entry, then the server's list;
	 * business() clears it and the district reply refills it.
	 */
	private List<Business> businessList = new ArrayList<Business>();
	private String city;
	/**
	 * Passed to the detail screen as the "activityTag" extra.
	 */
	private int activityTag = 1;//店铺列表标签,美容院
	private SharedPreferencesUtil sp;
	
	/**
	 * Stay null until the first non-null fix arrives, so requests made earlier carry no real
	 * coordinates.
	 */
	private String latitude;
	private String longitude;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate: with a saved city or
		// an already located one, page 1 is reloaded for it.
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
		mll = (LinearLayout)this.findViewById(R.id.layout);
        menu1 = (LinearLayout)this.findViewById(R.id.filter1_tv);
        menu2 = (LinearLayout)this.findViewById(R.id.filter2_tv);
        menu3 = (LinearLayout)this.findViewById(R.id.filter3_tv);
		mtv1 = (TextView) this.findViewById(R.id.filter_tv1);
		mtv2 = (TextView) this.findViewById(R.id.filter_tv2);
		mtv3 = (TextView) this.findViewById(R.id.filter_tv3);

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("线下特惠");

	
		
		mListView = (XListView) this.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	
		
		// Shown until the first list reply or failure; being cancelable, the user can close it
		// early, which does not stop the request.
		pd = ProgressDialog.show(this, null, "正在加载...");
		pd.setCancelable(true);
		
		// The listener is registered and the options set before start(); the fix may arrive after
		// onResume has already loaded page one with latitude and longitude still null.
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		InitLocation();
		mLocationClient.start();
		initmTypeData();
		initmSortData();
		
	}
    
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent();
			intent.setClass(BeautyListActivity.this,BeautyParlorDetailActivity.class);
			// The row position is reduced by one before indexing, so row 1 opens listStore.get(0).
			Store storeInfo = listStore.get(position -1);
			
			Bundle bundle = new Bundle();
			// The detail screen receives the tag, a second tag fixed at 0, and the Store itself as
			// a Serializable extra.
			bundle.putInt("activityTag", activityTag);
			bundle.putInt("activityTag1", 0);
			bundle.putSerializable("storeInfo", storeInfo);
			intent.putExtras(bundle);
			BeautyListActivity.this.startActivity(intent);
		}
};

	/**
	 * Category rows in display order, with "全部" first: its empty id makes loadData drop group_id,
	 * which clears the category filter.
	 */
	private void initmTypeData() {
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "美甲");
		map1.put("id", "1");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "美发");
		map2.put("id", "2");
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "美容");
		map3.put("id", "3");
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "整形");
		map4.put("id", "4");
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("name", "全部");
		map5.put("id", "");
		typeData.add(map5);
		typeData.add(map1);
		typeData.add(map2);
		typeData.add(map3);
		typeData.add(map4);
		
	}
	/**
	 * Sort rows; every id is a non-empty filter_type value, so once a sort is chosen no entry
	 * removes it.
	 */
	private void initmSortData() {
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "口碑");
		map1.put("id", "star");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "人气");
		map2.put("id", "renqi");
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "价格");
		map3.put("id", "lowprice");
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "技术");
		map4.put("id", "jisu");
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("name", "距离");
		map5.put("id", "distance");
		sortData.add(map1);
		sortData.add(map2);
		sortData.add(map3);
		sortData.add(map4);
		sortData.add(map5);
		
	}
	/**
	 * Public and taking a View, matching Android's layout onClick handler signature. Opens the
	 * district drop-down under the first menu, sized to the full width and half the height of the
	 * root layout; picking a row stores its name as Filter1 and reloads page one.
	 */
	public void filter1_click(View v)
	{
    	LinearLayout dropLayout2 = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.filter_layout2, null);
    	final Popup mPop = new Popup(this, dropLayout2, R.id.filter_layout2, (mll.getWidth()), ((mll.getHeight()/2)));
    	mPop.showAsDropDown(menu1, 5, 1);
		mPop.update();

		ListView lv1 = (ListView) dropLayout2.findViewById(R.id.listview);
		// The adapter wraps businessList itself, so the popup shows whatever the district reply
		// has filled so far, possibly nothing.
		lv1.setAdapter(new TypeFilterListAdapter2(this, businessList));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			mtv1.setText(businessList.get(position).getName());
			mPop.dismiss();
			Filter1 = businessList.get(position).getName();
			toFilter();
			}	
			
		});
	    
	}
	/**
	 * Same popup as filter1_click, over the category rows; the chosen row's id becomes Filter2.
	 */
	public void filter2_click(View v)
	{
    	LinearLayout dropLayout2 = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.filter_layout2, null);
    	final Popup mPop = new Popup(this, dropLayout2, R.id.filter_layout2, (mll.getWidth()), ((mll.getHeight()/2)));
    	mPop.showAsDropDown(menu2, 5, 1);
		mPop.update();

		ListView lv1 = (ListView) dropLayout2.findViewById(R.id.listview);
		lv1.setAdapter(new TypeFilterListAdapter(this, typeData));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			mtv2.setText(typeData.get(position).get("name"));
			mPop.dismiss();
			Filter2 = typeData.get(position).get("id");
			toFilter();
			}	
			
		});
	    
	}
	/**
	 * Same popup again, over the sort rows; the chosen row's id becomes Filter3.
	 */
	public void filter3_click(View v)
	{
    	LinearLayout dropLayout2 = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.filter_layout2, null);
    	final Popup mPop = new Popup(this, dropLayout2, R.id.filter_layout2, (mll.getWidth()), ((mll.getHeight()/2)));
    	mPop.showAsDropDown(menu3, 5, 1);
		mPop.update();

		ListView lv1 = (ListView) dropLayout2.findViewById(R.id.listview);
		lv1.setAdapter(new TypeFilterListAdapter(this, sortData));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			mtv3.setText(sortData.get(position).get("name"));
			mPop.dismiss();
			Filter3 = sortData.get(position).get("id");
			toFilter();
			}	
			
		});
	    
	}
	
	private void InitLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式  定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02  
		// The client is stopped after the first usable fix (or when the screen goes), so this
		// interval only matters until that fix arrives.
		option.setScanSpan(500);//设置发起定位请求的间隔时间为500ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Builds the store request from the saved user id, the saved city (falling back to the city
	 * field), the coordinates, a page number and the three filters; both branches add the same
	 * parameters and differ only in the page. Example: after page 1, a load-more raises page to 2
	 * and sends "2"; a page-one load always sends "1" and leaves page untouched, so callers reset
	 * it themselves.
	 */
	private void loadData(boolean isLoadMore) {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		
		if(isLoadMore) {
			page++;
			httpParam.add(new BasicNameValuePair("user_id", sp.getString("id",""))); 
	        httpParam.add(new BasicNameValuePair("city",sp.getString("city",city))); 
			httpParam.add(new BasicNameValuePair("lng", longitude));
			httpParam.add(new BasicNameValuePair("lat", latitude));
			httpParam.add(new BasicNameValuePair("page", page + ""));
			// "全部区域" is the synthetic all-districts row, so choosing it sends no district.
			if(!TextUtils.isEmpty(Filter1)&& TextUtils.equals(Filter1, "全部区域") == false){
			httpParam.add(new BasicNameValuePair("district", Filter1));
			}
			if(!TextUtils.isEmpty(Filter2)){
			httpParam.add(new BasicNameValuePair("group_id", Filter2));
			}
			if(!TextUtils.isEmpty(Filter3)){
			httpParam.add(new BasicNameValuePair("filter_type", Filter3));
			}
		}else{
			httpParam.add(new BasicNameValuePair("user_id", sp.getString("id",""))); 
	        httpParam.add(new BasicNameValuePair("city",sp.getString("city",city))); 
			httpParam.add(new BasicNameValuePair("lng", longitude));
			httpParam.add(new BasicNameValuePair("lat", latitude));
			httpParam.add(new BasicNameValuePair("page", "1"));
			if(TextUtils.isEmpty(Filter1)==false){
				System.out.println("Filter1="+Filter1);
			if(TextUtils.equals(Filter1, "全部区域") == false){
			httpParam.add(new BasicNameValuePair("district", Filter1));
			}
			}
			if(!TextUtils.isEmpty(Filter2)){
			httpParam.add(new BasicNameValuePair("group_id", Filter2));
			}
			if(!TextUtils.isEmpty(Filter3)){
			httpParam.add(new BasicNameValuePair("filter_type", Filter3));
			}	
		}
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.storeUrl), httpParam,isLoadMore);
	}
	
	/**
	 * Posts the parameters asynchronously. The reply is parsed into Store rows, which are either
	 * appended (load-more) or replace the list (page one), then shown through setData. A cancel
	 * and any exception while parsing both end in onFail with the same isLoadMore flag.
	 */
	private void getPostLoad(String url, List<NameValuePair> parms, final boolean isLoadMore) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant(){

			@Override
			public void cancel() {
				onFail(isLoadMore);
			}
			@Override
			public void assist(String result) {
				// The dialog opened in onCreate is dismissed on the first response of either kind
				// (onFail dismisses it on a failure).
				pd.dismiss();
				try {
					if (isLoadMore) {
						StoreList sl = StoreList.parse(result);
						List<Store> list = sl.data;
						// A reply whose data is null adds nothing but still counts as success, so
						// page stays advanced.
						if(list!=null){
							listStore.addAll(list);
						}
						
					} else {
						// The list is cleared before parsing, so a page-one reply that fails to
						// parse leaves it empty, and onFail then shows the empty list.
						listStore.clear();
						StoreList sl = StoreList.parse(result);
						List<Store> list = sl.data;
						if(list!=null){
						listStore.addAll(list);
						}
					}
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					onFail(isLoadMore);
				}
			}
        }; 
        
        AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,assistant);
        taskHelper.execute(url);
	}
	 
	private void setData(boolean isLoadMore){
		// Appending reuses the existing adapter; a page-one load, or a load-more before any page
		// one, builds a new adapter over the same listStore.
		if(isLoadMore && mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}else{
			mAdapter = new BeautySalonXListAdapter(this,listStore);
			mListView.setAdapter(mAdapter);
		}
		// Stops both pull indicators, whichever direction started the request.
		onLoad();
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		loadData(true);
	}
	private void onLoad(){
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
			// Example: page 3 requested and failed sets page back to 2, so the next pull-up asks
			// for 3 again.
			page--;
		}
		setData(isLoadMore);
		MyToast.showToast(this, "请求出错！");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops location updates if no fix has arrived to stop them.
		mLocationClient.stop();
	}
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored and the client keeps polling at the configured interval.
			if(location!=null){
				mlat1 = location.getLatitude();
				mlon1 = location.getLongitude();
				latitude = String.valueOf(mlat1);
				longitude = String.valueOf(mlon1);
				// The located city is used only when getString yields no city; otherwise onResume
				// has already loaded that city, and this fix only supplies coordinates for later
				// requests.
				if(sp.getString("city",city)==null){
					city = location.getCity();
					business(city);
					loadData(false);
				}
				mLocationClient.stop();
			}
		}
	}
	
	/**
	 * Layout click handler that closes the screen.
	 */
	public void back(View v){
		finish();
	}
	
	/**
	 * Each filter choice restarts from page one with all three current filters.
	 */
	public void toFilter(){
		page = 1;
		loadData(false);

	}
	/**
	 * Clears the district list at once and requests the districts of the given city; rows come
	 * back only when the reply parses.
	 */
	public void business(String city){
    	businessList.clear();
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("city", city)); 
		getData(UrlCommon.getInstance().getToken(UrlCommon.businessUrl), httpParam);
	}
	private void getData(String url, List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				try {
					// On success the list becomes "全部区域" followed by the server's districts; an
					// exception here is only printed and keeps any rows already added.
					businessData = BusinessList.parse(UrlCommon.decodeUnicode(result));  
					Business info = new Business();
					info.setName("全部区域");
					businessList.add(info);
					businessList.addAll(businessData.data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void cancel() {
				// A cancelled district request only logs, so the district drop-down stays empty
				// until the next business() call.
				Log.i("", "");
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,assistant);
		taskHelper.execute(url);
	}
}
