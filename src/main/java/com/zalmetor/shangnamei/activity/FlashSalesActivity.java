/*
 * Shows a paged, pull-to-refresh list of flash-sale goods near the device and opens a detail
 * screen for a chosen item. onCreate starts a first load and a Baidu location request together.
 * When a fix arrives, the listener stores the coordinates, loads page 1 again with them and stops
 * location updates. loadData builds the lng, lat and page parameters, and getPostLoad posts them.
 * A refresh reply replaces listData and gets a new adapter, while a load-more reply is appended
 * and the existing adapter is notified. page, latitude and longitude are shared by all these
 * paths, and a failed reply rolls page back.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.adapter.FlashSalesListAdapter;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.FlashSalesList;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 限时闪购展示
 */
public class FlashSalesActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Replaced by a refresh; load-more adds its page to the list the adapter shows.
	 */
	private FlashSalesList listData = new FlashSalesList();
	private FlashSalesListAdapter mAdapter;
	private XListView mListView;
	private ProgressDialog pd;
	private String goods_id;
	private String name;
	private String price;
	private String image;
	private String content;
	private String partner_id;
	/**
	 * latitude and longitude stay null until the first fix, so the load started in onCreate sends
	 * them unset.
	 */
	private String latitude;
	private String longitude;
	private LocationClient mLocationClient = null;
	private double mlat1;
	private double mlon1;
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * The last page requested. onRefresh resets it to 1, and each load-more raises it before
	 * sending, so successful requests go 1, 2, 3 and so on.
	 */
	private int page = 1;
	/**
	 * Never changed in this class, so the adapter always gets an empty state and item clicks take
	 * the branch that opens the detail screen.
	 */
	private String state = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_sales_activity);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(FlashSalesActivity.this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// Every reply and every cancel dismisses this single dialog, so it closes as soon as the
		// first of the loads started here answers.
		pd = ProgressDialog.show(FlashSalesActivity.this, null, "正在加载...");
		pd.setCancelable(true);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);// 设置监听函数
		InitLocation();
		mLocationClient.start();
		// Loads at once without coordinates rather than waiting for the fix; the listener later
		// issues a second page-1 load with coordinates.
		loadData(false);
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置定位模式为高精度
		option.setCoorType("bd09ll");
		// 设置返回经纬度坐标类型为百度经纬度坐标
		option.setScanSpan(500);
		// 设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
	}

	// 定位成功后按新坐标重新加载数据，随后停止定位
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null) {
				mlat1 = location.getLatitude();
				mlon1 = location.getLongitude();
				latitude = String.valueOf(mlat1);
				longitude = String.valueOf(mlon1);
				loadData(false);
			}
			// Stop is called even for a null location, so one callback ends updates whether or not
			// it carried a fix.
			mLocationClient.stop();
		}
	}

	/**
	 * 请求加载数据
	 */
	private void loadData(final boolean isLoadMore) {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		if (isLoadMore) {
			// The page number is raised before sending, and cancel() undoes it on failure. For
			// example, page goes from 2 to 3 for the request, then back to 2 if the reply fails.
			page++;
			httpParam.add(new BasicNameValuePair("lng", longitude));
			httpParam.add(new BasicNameValuePair("lat", latitude));
			httpParam.add(new BasicNameValuePair("page", page + ""));
		} else {// 加载最新 page=1
			httpParam.add(new BasicNameValuePair("lng", longitude));
			httpParam.add(new BasicNameValuePair("lat", latitude));
			httpParam.add(new BasicNameValuePair("page", "1"));
		}
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.nakedpriceUrl),
				httpParam, isLoadMore);
	}

	private void getPostLoad(String url, List<NameValuePair> parms,
			final boolean isLoadMore) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				System.out.println("限时闪购展示结果：" + result);
				pd.dismiss();
				// A failed reply keeps listData and the list on screen as they were (see cancel).
				try {
					if (isLoadMore) {
						// 加载更多
						System.out.println("加载更多result"
								+ UrlCommon.decodeUnicode(result));
						// The parsed page's items are appended to the same list the adapter
						// already holds, so notifyDataSetChanged in setData is enough to show
						// them.
						listData.data.addAll(FlashSalesList.parse(UrlCommon
								.decodeUnicode(result)).data);
					} else {
						// 刷新
						System.out.println("刷新result"
								+ UrlCommon.decodeUnicode(result));
						// A refresh swaps in a new object, so setData must build a new adapter
						// around its list; the old adapter would still point at the previous list.
						listData = FlashSalesList.parse(UrlCommon
								.decodeUnicode(result));
					}
					setData(isLoadMore);
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				}

			}

			@Override
			public void cancel() {
				pd.dismiss();
				// the next load-more asks for the same page again
				if (isLoadMore) {
					page--;
				}
				// Stops both the header and footer loading states so the list can be pulled again
				// after an error.
				onLoad();
				MyToast.showToast(FlashSalesActivity.this, "请求出错！");
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(new String[] { url });
	}

	/**
	 * 界面展示
	 */
	private void setData(boolean isLoadMore) {
		if (isLoadMore) {
			// mAdapter is created only by a refresh branch, so a load-more relies on an earlier
			// refresh reply having been set up.
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new FlashSalesListAdapter(FlashSalesActivity.this,
					listData.data, state);
			mListView.setAdapter(mAdapter);
		}
		onLoad();
	}

	@Override
	public void onRefresh() {
		page = 1;// 重置页数为第一页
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

	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(state.equals("early")){
				Toast.makeText(FlashSalesActivity.this, "时间未到", Toast.LENGTH_SHORT).show();
			}else if(state.equals("late")){
				Toast.makeText(FlashSalesActivity.this, "超过有效时间", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(FlashSalesActivity.this,
				FlashSalesDetailActivity.class);
				// 列表带下拉刷新头部，位置需减一
				goods_id = listData.data.get(position - 1).getId();
				name = listData.data.get(position - 1).getName();
				price = listData.data.get(position - 1).getSeckillprice();
				image = listData.data.get(position - 1).getImg();
				content = listData.data.get(position - 1).getContent();
				partner_id = listData.data.get(position - 1).getPartner_id();
				// FlashSalesDetailActivity reads these six extras by the same keys, including the
				// picture under "image".
				Bundle bl = new Bundle();
				bl.putString("goods_id", goods_id);
				bl.putString("name", name);
				bl.putString("price", price);
				bl.putString("image", image);
				bl.putString("content", content);
				bl.putString("partner_id", partner_id);
				intent.putExtras(bl);
				startActivity(intent);
			}
			
		}
	};
	public void back(View v) {
		finish();
	}
}
