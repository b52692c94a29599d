/*
 * Shows one product passed in the intent, lets the user pick a quantity from 1 to 999 with a live
 * total, shows the first shipping address and places an order. The intent's activityTag picks the
 * model: tags 0 and 1 read goods_info as Goods, and any other tag reads it as Naked; tag 1 also
 * hides the address and shipping rows. onResume re-checks login and refetches addresses on every
 * return, so an address chosen in MyAddressActivity is picked up. handView stores that address in
 * myAddressInfo and addressId, and buy_click reads both when it builds the order filter.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetor.shangnamei.tool.StringUtils;
import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.BaseApplication;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.filter.FilterNewOrder;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.model.Goods;
import com.zalmetor.shangnamei.model.MyAddress;
import com.zalmetor.shangnamei.model.MyAddressList;
import com.zalmetor.shangnamei.model.Naked;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsDetailActivity extends Activity implements View.OnClickListener {

	private TextView mtitle;
	private TextView mprice;
	private ImageView mimage;
	private TextView mbuy;
	private TextView mdetail;
	private Goods goodsInfo;
	/**
	 * Starts as an empty, non-null MyAddress, so buy_click's null check passes before any address
	 * has arrived; it becomes null only when handView receives no address.
	 */
	private MyAddress myAddressInfo = new MyAddress();
	private SharedPreferencesUtil sp;
	private TextView tv_goods_num;
	private ImageView img_good_reduce;
	private ImageView img_good_plus;
	private TextView tv_total_price;
	private TextView tv_goods_my_address_receiver;
	private TextView tv_goods_my_address_phone_number;
	private TextView tv_goods_my_address_location;
	private RelativeLayout goods_address_rl;
	private RelativeLayout rl_need_ems;
	private boolean isLogin;
	/**
	 * Overwritten in onCreate from the intent, where a missing extra gives 0.
	 */
	private int activityTag = 2;
	private Naked infoNake;
	/**
	 * Set only by handView when an address exists, and sent only for tags other than 0 and 1; it
	 * stays null until then.
	 */
	private String addressId;

	/**
	 * The same drawable serves for loading, an empty URI and failure, and RGB_565 drops alpha to
	 * use two bytes per pixel.
	 */
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageOnLoading(R.drawable.pic_loading)
			.showImageForEmptyUri(R.drawable.pic_loading)
			.showImageOnFail(R.drawable.pic_loading)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Kept as a field, so each buy click updates the same filter object.
	 */
	FilterNewOrder filter = new FilterNewOrder();
	private boolean isTopic;

	@Override
	protected void onResume() {
		super.onResume();
		// Login is judged only by a non-empty access token and is re-read on each resume, so
		// coming back from LoginActivity updates isLogin.
		if (StringUtils.notEmpty(BaseApplication.getInstance().getUserInfo()
				.getAccess_token())) {
			isLogin = true;
		} else {
			isLogin = false;
			goods_address_rl.setVisibility(View.GONE);// 没有登录，不显示地址栏
		}

		// Runs whether or not the user is logged in; if it returns an address, handView makes the
		// row visible again for tags other than 1.
		getAddress();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_activity);

		sp = new SharedPreferencesUtil(this);

		mtitle = (TextView) findViewById(R.id.tv_title);
		mprice = (TextView) findViewById(R.id.tv_price);
		mbuy = (TextView) findViewById(R.id.tv_buy);
		mdetail = (TextView) findViewById(R.id.tv_content);
		mimage = (ImageView) findViewById(R.id.img_goods);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
		img_good_reduce = (ImageView) findViewById(R.id.img_good_reduce);
		
		img_good_reduce.setOnClickListener(this);
		img_good_plus = (ImageView) findViewById(R.id.img_good_plus);
		img_good_plus.setOnClickListener(this);
		tv_goods_my_address_receiver = (TextView) findViewById(R.id.tv_goods_my_address_receiver);
		tv_goods_my_address_phone_number = (TextView) findViewById(R.id.tv_goods_my_address_phone_number);
		tv_goods_my_address_location = (TextView) findViewById(R.id.tv_goods_my_address_location);
		goods_address_rl = (RelativeLayout) findViewById(R.id.goods_address_rl);
		// Tapping the address row opens MyAddressActivity through onClick.
		goods_address_rl.setOnClickListener(this);
		rl_need_ems = (RelativeLayout) findViewById(R.id.rl_need_ems);
		/** 需求活动标识判断   */
		activityTag = getIntent().getIntExtra("activityTag", 0);
		isTopic = getIntent().getBooleanExtra("isIndexTopic",false);
		if (activityTag == 0 || activityTag == 1) {
			goodsInfo = (Goods) getIntent().getSerializableExtra("goods_info");
			
			ImageLoader.getInstance().displayImage(
					UrlCommon.imageUrl + goodsInfo.getImg_thumb(), mimage,
					defaultOptions);
			mtitle.setText(goodsInfo.getName());
			mdetail.setText(goodsInfo.getContent());
			// Uses nowprice when present, else goods_price; the string must be numeric, because
			// Double.valueOf throws NumberFormatException otherwise.
			String good_price = goodsInfo.getNowprice() != null ? goodsInfo
					.getNowprice() : goodsInfo.getGoods_price();
			mprice.setText(good_price + "元");
			// The starting quantity is the layout's text: "1" times a price of "12.5" shows
			// "12.5", unformatted, while onClick later formats totals with two decimals.
			tv_total_price
					.setText(Integer.valueOf(tv_goods_num.getText().toString())
							* Double.valueOf(good_price) + "");
		} else {
			infoNake = (Naked) getIntent().getSerializableExtra("goods_info");
			ImageLoader.getInstance().displayImage(
					UrlCommon.imageUrl + infoNake.getImg_thumb(), mimage,
					defaultOptions);
			mtitle.setText(infoNake.getName());
			mdetail.setText(infoNake.getContent());

			String good_price = infoNake.getActivity_price() != null ? infoNake
					.getActivity_price() : infoNake.getGoods_price();
			mprice.setText(good_price + "元");
			tv_total_price
					.setText(Integer.valueOf(tv_goods_num.getText().toString())
							* Double.valueOf(good_price) + "");
		}
		/** activityTag 为 1 时隐藏地址栏和邮寄栏 */
		if(activityTag == 1){
			goods_address_rl.setVisibility(View.GONE);
			rl_need_ems.setVisibility(View.GONE);
		}

	}

	/**
	 * 点击购买商品
	 * */
	public void buy_click(View view) {
		// Checks run in order: not logged in opens login, then a missing address opens the address
		// screen, otherwise the order is sent.
		if (isLogin == false) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Tag 1 skips the address requirement because its address row is hidden.
			if (activityTag != 1 && myAddressInfo == null) {
				Intent itent = new Intent(this, MyAddressActivity.class);
				startActivity(itent);
			} else {
				// Tags 0 and 1 order from goodsInfo with no activity or address id. Every other
				// tag orders from infoNake with its activity id and the selected addressId. The
				// filter is a field, so values set by an earlier click remain.
				if (activityTag == 0 || activityTag == 1) {
					filter.setGoods_id(goodsInfo.getId());
					filter.setGoods_num(tv_goods_num.getText().toString()
							.trim());
					// The user id comes from SharedPreferences key "id", or "" if it has not been
					// saved.
					filter.setUser_id(sp.getString("id", ""));
				} else {
					filter.setActivity_id(infoNake.getActivity_id());
					filter.setGoods_id(infoNake.getId());
					filter.setGoods_num(tv_goods_num.getText().toString()
							.trim());
					filter.setUser_id(sp.getString("id", ""));
					filter.setAddress_id(addressId);
				}

				buyGoods(filter);
			}
		}
	}

	/**
	 * 购买指定的商品
	 * @param filter
	 */
	private void buyGoods(FilterNewOrder filter) {

		// The result is only shown as a toast.
		APIClient.newOrder(filter, new APIClient.ClientCallback() {

			@Override
			public void onPreConnection() {
			}

			@Override
			public void onSuccess(Object data) {
				MyToast.showToast(GoodsDetailActivity.this, "购买成功！");
			}

			@Override
			public void onFailure(String message) {
				// Failure text from the server is shown as given.
				MyToast.showToast(GoodsDetailActivity.this, message.toString());
			}

			@Override
			public void onException(Exception e) {
				MyToast.showToast(GoodsDetailActivity.this, "请求出错！");
			}

			@Override
			public void onError(Object data) {
				MyToast.showToast(GoodsDetailActivity.this, data.toString());
			}

			@Override
			public void onCloseConnection() {

			}
		});
	}

	public void back(View view) {
		finish();
	}

	/***
	 * 填充view
	 */
	private void handView(MyAddress addressInfo) {
		// With tag 1 the fetched address is never recorded, so myAddressInfo keeps its initial
		// value.
		if(activityTag == 1){
			goods_address_rl.setVisibility(View.GONE);
		}else{
			// A null is stored as well, which makes the next buy click open MyAddressActivity
			// instead of ordering.
			myAddressInfo = addressInfo;
			if (addressInfo != null) {
				goods_address_rl.setVisibility(View.VISIBLE);
				tv_goods_my_address_receiver.setText("收货人: "
						+ addressInfo.receiver);
				tv_goods_my_address_phone_number.setText("联系电话: "
						+ addressInfo.mobile);
				tv_goods_my_address_location.setText(addressInfo.region
						+ addressInfo.location);
				addressId = addressInfo.id;
			} else {
				goods_address_rl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取收货地址
	 */
	private void getAddress() {

		APIClient.addressIndex(new APIClient.ClientCallback() {

			@Override
			public void onPreConnection() {
			}

			@Override
			public void onSuccess(Object data) {
				MyAddressList list = (MyAddressList) data;
				// Only the first address in the list is used.
				List<MyAddress> addressList = list.data.list;
				// 没有收货地址时按无地址处理
				handView(addressList != null && !addressList.isEmpty() ? addressList
						.get(0) : null);
			}

			@Override
			public void onFailure(String message) {
				// Failure and error only hide the row; myAddressInfo and addressId keep whatever
				// an earlier fetch set.
				goods_address_rl.setVisibility(View.GONE);
			}

			@Override
			public void onException(Exception e) {

			}

			@Override
			public void onError(Object data) {
				goods_address_rl.setVisibility(View.GONE);
			}

			@Override
			public void onCloseConnection() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// "#.00" always prints two decimals: 3 × 9.9 gives 29.700000000000003, shown as "29.70".
		DecimalFormat df = new DecimalFormat("#.00");
		switch (v.getId()) {
		case R.id.img_good_reduce:
			if(activityTag==0||activityTag==1){
				// The floor is 1: at a quantity of 1 the tap changes nothing.
				if (Integer.valueOf(tv_goods_num.getText().toString()) > 1) {
					tv_goods_num.setText(Integer.valueOf(tv_goods_num.getText()
							.toString()) - 1 + "");
					// Re-reads the just-updated count, so going from 3 to 2 at price "5" shows
					// "10.00".
					tv_total_price.setText(df.format(Integer.valueOf(tv_goods_num
							.getText().toString())
							* Double.valueOf(goodsInfo.getNowprice() != null ? goodsInfo
									.getNowprice() : goodsInfo.getGoods_price())) + "");
				}
			}else{
				if (Integer.valueOf(tv_goods_num.getText().toString()) > 1) {
					tv_goods_num.setText(Integer.valueOf(tv_goods_num.getText()
							.toString()) - 1 + "");
					String price;
					// Priced as onCreate prices it (a home topic too): activity_price, or
					// goods_price for an item that has none.
					if(infoNake.getActivity_price() == null){
						 price = infoNake.getGoods_price();						
					}else{
						 price = infoNake.getActivity_price();
					}
					tv_total_price.setText(df.format(Integer.valueOf(tv_goods_num
							.getText().toString())
							* Double.valueOf(price)) + "");
				}
			}
			break;
		case R.id.img_good_plus:
			if(activityTag==0||activityTag==1){
				// The ceiling is 999: 998 steps to 999, and a tap at 999 changes nothing.
				if (Integer.valueOf(tv_goods_num.getText().toString()) < 999) {
					tv_goods_num.setText(Integer.valueOf(tv_goods_num.getText()
							.toString()) + 1 + "");
					tv_total_price.setText(df.format(Integer.valueOf(tv_goods_num
							.getText().toString())
							* Double.valueOf(goodsInfo.getNowprice() != null ? goodsInfo
									.getNowprice() : goodsInfo.getGoods_price())) + "");
				}
			}else{
				if (Integer.valueOf(tv_goods_num.getText().toString()) < 999) {
					tv_goods_num.setText(Integer.valueOf(tv_goods_num.getText()
							.toString()) + 1 + "");
					String price;
					if(infoNake.getActivity_price() == null){
						price = infoNake.getGoods_price();						
					}else{
						price = infoNake.getActivity_price();
					}
					tv_total_price.setText(df.format(Integer.valueOf(tv_goods_num
							.getText().toString())
							* Double.valueOf(price)) + "");
				}
			}
			break;
		case R.id.goods_address_rl:
			// A newly chosen address is not returned here; it arrives through onResume and
			// getAddress.
			Intent itent = new Intent(this, MyAddressActivity.class);
			startActivity(itent);
			break;

		default:
			break;
		}

	}

}
