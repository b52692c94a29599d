/*
 * Home screen with a rotating banner, two topic images, three menu buttons and a city label.
 * onCreate injects the annotated views with xUtils, wires the click listeners and starts the Baidu
 * location client; its first fix writes the city to the label and to SharedPreferences and stops
 * the client. onResume refetches banners and topics on every return. Topic actions are parsed into
 * actionList, aligned with listIndexTopic; tapping a topic image uses both to fetch the item and
 * open GoodsDetailActivity. The city picker replies through onActivityResult with request 0.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.BaseApplication;
import com.zalmetor.shangnamei.tool.CaculatorConfig;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.filter.ShowGoodsFilter;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.model.AdvertList;
import com.zalmetor.shangnamei.model.IndexTopicList;
import com.zalmetor.shangnamei.model.LoginInfoList;
import com.zalmetor.shangnamei.model.Naked;
import com.zalmetor.shangnamei.util.ImageLoadHelper;
import com.zalmetor.shangnamei.util.ScrollImagePager;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements View.OnClickListener {
	private TextView mcity;
	private LocationClient mLocationClient = null;
	/**
	 * Registered in onCreate only after sp and mcity are assigned, since onReceiveLocation uses
	 * both.
	 */
	private BDLocationListener myListener = new MyLocationListener();
	private String city;
	private SharedPreferencesUtil sp;
	
	/** 首页 菜单按钮  */
	@ViewInject(R.id.rl_menu_special)
	private RelativeLayout rlMenuSpecial;
	@ViewInject(R.id.rl_menu_factory)
	private RelativeLayout rlMenuFactory;
	@ViewInject(R.id.rl_menu_discount)
	private RelativeLayout rlMenuDiscount;
	/** 首页 主题图片 */
	@ViewInject(R.id.home_topic_img_1)
	private ImageView imgHomeTopic1;
	@ViewInject(R.id.home_topic_img_2)
	private ImageView imgHomeTopic2;
	
	private ImageLoadHelper imageloadhelper;
	ScrollImagePager imagePager;
	ScaleAnimation localScaleAnimation1;
	ScaleAnimation localScaleAnimation2;
	private LinearLayout detailContainer;
	private String[] imgURL;
	private String[] detailURL;
	/**
	 * Starts empty and is replaced by each successful banner fetch.
	 */
	private AdvertList listData= new AdvertList();
	
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.showImageOnLoading(R.drawable.ic_person).showImageForEmptyUri(R.drawable.ic_person)
	.showImageOnFail(R.drawable.ic_person).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.bitmapConfig(Bitmap.Config.RGB_565).build();	
	
	/**
	 * Starts empty, so topic taps before the first fetch do nothing; each fetch replaces the whole
	 * list.
	 */
	private List<IndexTopicList.IndexTopic> listIndexTopic = new ArrayList<IndexTopicList.IndexTopic>();
	/**
	 * Holds one activity or goods id per topic, at the same index as listIndexTopic.
	 */
	private List<String> actionList = new ArrayList<String>();
	Naked infoGoods;
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// TextUtils.equals returns false for a null obj, so only the String "1" installs the
			// pager.
			if (TextUtils.equals((String) msg.obj, "1")) {
				installImagePager();
				
				
			}
		}

	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both run on every resume, so returning from another screen reloads banners and topics.
		getTopicIndex();
        loadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 初始化百度地图客户端 */
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.home);
		ViewUtils.inject(this);
		imageloadhelper = new ImageLoadHelper(this);
		
		/** 初始化视图  */
		initView();
		/** 初始化监听事件  */
		initListener();		
		
        LoginInfoList list = BaseApplication.getInstance().getUserInfo();
		Log.i("HomeActivity","list"+list.toString());
		sp = new SharedPreferencesUtil(this);
		mcity = (TextView) findViewById(R.id.home_tv_city);

		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		InitLocation();
		// Starts only after InitLocation has applied the options.
		mLocationClient.start();
		detailContainer = (LinearLayout) findViewById(R.id.linearContainer);
	}

	private void initView() {
		
	}

	private void initListener() {
		rlMenuDiscount.setOnClickListener(this);
		rlMenuFactory.setOnClickListener(this);
		rlMenuSpecial.setOnClickListener(this);
		imgHomeTopic1.setOnClickListener(this);
		imgHomeTopic2.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from city_click; the picked city updates only the label, not the
		// city field or SharedPreferences.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				String city = (String) data.getExtras().get("city");
				mcity.setText(city);
			}
			break;
		}
	}
	/**
	 * 获取推广的轮播信息
	 * */
	private void loadData() {

		APIClient.getIndexBanner( new APIClient.ClientCallback() {
					
					@Override
					public void onPreConnection() {
					}
			
					@Override
					public void onSuccess(Object data) {
						// The pager is installed here directly, without the handler.
						listData = (AdvertList) data;
						installImagePager();
					}
			
					@Override
					public void onFailure(String message) {
					}
			
					@Override
					public void onException(Exception e) {
			
					}
			
					@Override
					public void onError(Object data) {
					}
			
					@Override
					public void onCloseConnection() {
			
					}
				});
	}
	/**
	 * The pager is created once and inserted at index 0 of the container, 130 units tall converted
	 * through CaculatorConfig.dip2px. Later calls only swap its images.
	 */
	private void installImagePager() {
		if (imagePager == null) {
			imagePager = new ScrollImagePager(this, listData.data);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, CaculatorConfig.dip2px(this, 130));
			// Index 0 places the pager above the container's other children.
			detailContainer.addView(imagePager, 0, lp);
		} else {
			imagePager.resetImages(listData.data);
		}
	}

	/**
	 * 切换城市
	 * */
	public void city_click(View view) {
		Intent intent = new Intent(this, CityActivity.class);
		startActivityForResult(intent, 0); // 非常关键 表示intent有返回值
	}

	/**
	 * 初始化定位
	 * */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		// Requests repeat every 500 ms until MyLocationListener (or onDestroy) stops the client.
		option.setScanSpan(500);// 设置发起定位请求的间隔时间为500ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client in case no location ever arrived.
		mLocationClient.stop();
	}

	/**
	 * 实现实位回调监听
	 * */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				city = location.getCity();
				mcity.setText(city);
				// 保存到本地
				sp.saveString("city", city);
				/** 获取到城市后停止定位 */
				mLocationClient.stop();
			}
		}

	}

	/**
	 * Starting at 0 makes the first Back press always show the toast.
	 */
	private long exitTime = 0; // 定义一个long的变量

	/**
	 * 监听Back键按下事件，两秒内再按一次退出程序
	 */

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// With a press at time t, a second press at t+1500 ms exits, while one at t+2500 ms
			// shows the toast again and restarts the two-second window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// Ends the whole process after finishing this screen.
				System.exit(0);
			}
			// Consumes the Back key so the default handling does not also finish the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	/**
	 * 获取主题推荐
	 * */
	public void getTopicIndex() {
		APIClient.getTopicIndex(new APIClient.ClientCallback() {

			@Override
			public void onPreConnection() {
			}

			@Override
			public void onSuccess(Object data) {
				IndexTopicList list = (IndexTopicList) data;
				// The field is replaced before handTopicView, which loops over the field while
				// reading images from its parameter; here both are the same list.
				listIndexTopic = list.data.list;
				handTopicView(listIndexTopic);
			}

			@Override
			public void onFailure(String message) {

			}

			@Override
			public void onException(Exception e) {

			}

			@Override
			public void onError(Object data) {
			}

			@Override
			public void onCloseConnection() {

			}
		});
	}

	/**
	 * Each topic's action JSON should contain "activity_id". A topic that fails to parse gets an
	 * empty id, so actionList keeps the topic list's indexes. An image with no topic stays as it is.
	 */
	public void handTopicView(List<IndexTopicList.IndexTopic> listTopicInfo) {
		// Cleared so the ids match only the current topic list.
		actionList.clear();
		/** 首页  主题活动 */
		for (int i = 0; i < listIndexTopic.size(); i++) {
			JSONObject jObject = null;
			try {
				// 获取对应的属性
				 jObject = new JSONObject(listIndexTopic.get(i).action);
				// 获取所对应的值
				String actionId = jObject.getString("activity_id");
				actionList.add(actionId);
			} catch (JSONException e) {
				e.printStackTrace();
				actionList.add("");
			}

		}
		// Only the first two topics are shown; any further ones are ignored.
		if (listTopicInfo.size() > 0) {
			ImageLoader.getInstance().displayImage(
					UrlCommon.imageUrl + listTopicInfo.get(0).image,
					imgHomeTopic1);
		}
		if (listTopicInfo.size() > 1) {
			ImageLoader.getInstance().displayImage(
					UrlCommon.imageUrl + listTopicInfo.get(1).image,
					imgHomeTopic2);
		}
	}
	/**
	 * Replaced with a fresh filter on each topic tap, so no ids carry over between taps.
	 */
	ShowGoodsFilter filter = new ShowGoodsFilter();
	
	@Override
	public void onClick(View v) {
		// One Intent is given its target through setClass in each menu case.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.rl_menu_special:
			startActivity(intent.setClass(HomeActivity.this,
					NakedPriceActivity.class));
			break;
		case R.id.rl_menu_factory:
			startActivity(intent.setClass(HomeActivity.this,
					LimitSalesActivity.class));
			break;
		case R.id.rl_menu_discount:
			startActivity(intent.setClass(HomeActivity.this, BeautyListActivity.class));

			break;
		case R.id.home_topic_img_1:
			
			// Type "0" is an activity, fetched by activity id; type "1" is ordinary goods, fetched by
			// goods id. Either then opens in the detail screen. Nothing happens before the topics
			// have come.
			if(listIndexTopic!=null && listIndexTopic.size() > 0){
				filter = new ShowGoodsFilter();
				// Types other than "0" and "1" do nothing.
				if(listIndexTopic.get(0).type.equals("0")){
					filter.setActivity_id(actionList.get(0).toString());
					showGoods(filter);
					
				}else if(listIndexTopic.get(0).type.equals("1")){//普通商品
					filter.setGoods_id(actionList.get(0).toString());
					showGoods(filter);
				}		
			}
								
			
			break;

		case R.id.home_topic_img_2:
			
			/** 判断商品type是什么类型的 */
			if(listIndexTopic!=null && listIndexTopic.size() > 1){
				filter = new ShowGoodsFilter();
				if(listIndexTopic.get(1).type.equals("0")){//活动
					
					filter.setActivity_id(actionList.get(1).toString());
					showGoods(filter);
					
				}else if(listIndexTopic.get(1).type.equals("1")){//普通商品
					filter.setGoods_id(actionList.get(1).toString());
					showGoods(filter);
				}				
			}
			
			
			break;

		default:
			break;
		}

	}
	
	/**
	 * 跳转到商品详情
	 */
	private void trunToDetail() {
		// With tag 2 and isIndexTopic set, GoodsDetailActivity reads goods_info as Naked.
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		Bundle bundle = new Bundle();
		// Tag 2 makes GoodsDetailActivity read goods_info as Naked and price it by activity_price.
		bundle.putInt("activityTag", 2);
		bundle.putBoolean("isIndexTopic", true);
		
		bundle.putSerializable("goods_info", infoGoods);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 商品详情
	 * @param filter
	 */
	public void showGoods(ShowGoodsFilter filter) {
		APIClient.showGoods(filter, new APIClient.ClientCallback() {

			@Override
			public void onPreConnection() {
			}

			@Override
			public void onSuccess(Object data) {
				// A null result opens nothing.
				infoGoods = (Naked) data;			
				if(infoGoods!=null){
					trunToDetail();
				}
				
				
				
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onException(Exception e) {
			}

			@Override
			public void onError(Object data) {
			}

			@Override
			public void onCloseConnection() {
			}
		});
	}
}
