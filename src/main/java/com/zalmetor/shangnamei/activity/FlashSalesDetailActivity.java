/*
 * Shows one flash-sale item using the extras passed by the list screen. It then asks the server
 * whether the item can be bought, and opens payment when it can. onCreate fills the title, price,
 * text and image straight from the extras and then calls loadData, which posts goods_id. The reply
 * is decoded into listData, and setData updates the buy button from its canbuy value. buy_click
 * reads the same listData field, so what it does depends on whether that reply has arrived and
 * parsed.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.FlashSalesDetail;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FlashSalesDetailActivity extends Activity {
	private ImageLoadHelper imageloadhelper;
	private TextView mtitle;
	private TextView mprice;
	private TextView mbuy;
	private ImageView mimage;
	private TextView mdetail;
	private String goods_id;
	private String name;
	private String price;
	private String img;
	private String content;
	private String partner_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_sales_detail_activity);
		mtitle = (TextView) findViewById(R.id.tv_title);
		mprice = (TextView) findViewById(R.id.tv_price);
		mbuy = (TextView) findViewById(R.id.tv_buy);
		mdetail = (TextView) findViewById(R.id.tv_content);
		mimage = (ImageView) findViewById(R.id.iv_image);
		imageloadhelper = new ImageLoadHelper(FlashSalesDetailActivity.this);
		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		goods_id = bl.getString("goods_id");
		name = bl.getString("name");
		img = bl.getString("image");
		content = bl.getString("content");
		price = bl.getString("price");
		partner_id = bl.getString("partner_id");
		System.out.println("img="+img);
		// The Bitmap returned for the base image URL plus the item's image name is wrapped in a
		// BitmapDrawable and set as the ImageView's background.
		Bitmap bp = imageloadhelper.displayImage3(UrlCommon.imageUrl + img);
		Drawable drawable = new BitmapDrawable(bp);
		mimage.setBackgroundDrawable(drawable);
		mtitle.setText(name);
		// The price string is shown with the yuan sign appended, so "19.9" becomes "19.9元".
		mprice.setText(price + "元");
		mdetail.setText(content);
		loadData();
	}

	/**
	 * Holds this default instance until a reply parses, and is then replaced by the parsed object.
	 */
	private FlashSalesDetail listData = new FlashSalesDetail();

	private void loadData() {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		// goods_id is the only parameter the detail request carries; the other fields shown come
		// from the extras, not from this reply.
		httpParam.add(new BasicNameValuePair("goods_id", goods_id));
		getPostLoad(UrlCommon.getInstance().getToken(UrlCommon.nakeddetailUrl),
				httpParam);
	}

	private void getPostLoad(String url, List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				try {
					// If decoding or parsing fails, the error is printed and told, and the buy
					// button keeps its layout state (buy_click opens nothing before a "yes").
					listData = new FlashSalesDetail().jsonString2Entity(UrlCommon.decodeUnicode(result));
					setData();
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				}

			}

			@Override
			public void cancel() {
				MyToast.showToast(FlashSalesDetailActivity.this, "请求出错！");
			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms,
				assistant);
		taskHelper.execute(new String[] { url });
	}

	/**
	 * 界面展示
	 */
	private void setData() {
		// "no" turns the button into a waiting label and makes it unclickable, while "yes" only
		// changes the label. Any other value, null included, leaves the layout's text, because the
		// literal-first equals returns false for null.
		if ("no".equals(listData.getCanbuy())) {
			mbuy.setText("等待购买");
			mbuy.setClickable(false);
		}else if ("yes".equals(listData.getCanbuy())){
			mbuy.setText("立即购买");
		}
	}

	public void back(View v) {
		finish();
	}
	public void buy_click(View v){
		// only once the server has said the item can be bought
		if (!"yes".equals(listData.getCanbuy())) {
			return;
		}
		Intent intent = new Intent(FlashSalesDetailActivity.this,
				PayActivity.class);
		Bundle bl = new Bundle();
		bl.putString("price", price);
		bl.putString("goods_id", goods_id);
		bl.putString("partner_id", partner_id);
		bl.putString("content", content);
		bl.putString("name", name);
		// goods_type "seckill" tells the payment screen what kind of goods it is receiving, along
		// with the price, ids, text and name.
		bl.putString("goods_type", "seckill");
		intent.putExtras(bl);
		startActivity(intent);
	}
}
