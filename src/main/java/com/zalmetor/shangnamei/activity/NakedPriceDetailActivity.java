/*
 * Shows one bare-price item from values passed in the launching Intent, then asks the server
 * whether it can be bought and sets the buy button from the answer. onCreate fills the title,
 * price, text and image from the extras before loadData posts goods_id, so the page shows at once
 * while the check runs. The parsed Goods in listData is the state that setData and buy_click
 * share. Only a "yes" from the server lets buy_click open PayActivity with the item's values and a
 * fixed goods_type.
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
import com.zalmetor.shangnamei.model.Goods;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.AsyncHttpAssistant;
import com.zalmetor.shangnamei.util.AsyncHttpPostHelper;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NakedPriceDetailActivity extends Activity {
	private TextView mtitle, mdetail, mprice, mbuy;
	private ImageView mimage;
	private String goods_id, name, img, content, price, partner_id;
	/**
	 * Starts as an empty Goods so buy_click can read getCanbuy before any response arrives. The
	 * parsed response replaces it whole and does not update it.
	 */
	private Goods listData = new Goods();
	private ImageLoadHelper imageloadhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.naked_price_detail_activity);
		mtitle = (TextView) findViewById(R.id.tv_title);
		mprice = (TextView) findViewById(R.id.tv_price);
		mbuy = (TextView) findViewById(R.id.tv_buy);
		mdetail = (TextView) findViewById(R.id.tv_content);
		mimage = (ImageView) findViewById(R.id.iv_image);

		imageloadhelper = new ImageLoadHelper(this);

		Intent intent = getIntent();
		// getExtras returns null when the Intent carries no extras, and the first getString then
		// throws, so this screen must be started with a Bundle.
		Bundle bl = intent.getExtras();
		goods_id = bl.getString("goods_id");
		name = bl.getString("name");
		img = bl.getString("image");
		content = bl.getString("content");
		price = bl.getString("price");
		partner_id = bl.getString("partner_id");

		Bitmap bp;
		bp = imageloadhelper.displayImage3(UrlCommon.imageUrl
				+ img);
		Drawable drawable = new BitmapDrawable(bp);
		mimage.setBackgroundDrawable(drawable);
		mtitle.setText(name);
		// The price is shown as passed, with the yuan sign appended. A missing extra shows as
		// "null元".
		mprice.setText(price + "元");
		mdetail.setText(content);
		loadData();
	}

	private void loadData() {
		List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
		httpParam.add(new BasicNameValuePair("goods_id", goods_id));
		// The endpoint URL goes through UrlCommon.getToken before the post, and goods_id is the
		// only parameter sent.
		String url = UrlCommon.getInstance().getToken(
				UrlCommon.luojiabuylUrl);
		getPostLoad(url, httpParam);
	}

	private void getPostLoad(String url, List<NameValuePair> parms) {
		AsyncHttpAssistant assistant = new AsyncHttpAssistant() {
			@Override
			public void assist(String result) {
				System.out.println("购买确认=" + result);
				try {
					// A parse failure is caught, logged and told, and the buy button keeps its
					// layout text (buy_click opens nothing before a "yes").
					listData = Goods.parse(result);
					setData();
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				}
			}

			@Override
			public void cancel() {
				MyToast.showToast(NakedPriceDetailActivity.this, "请求出错！");

			}
		};
		AsyncHttpPostHelper taskHelper = new AsyncHttpPostHelper(parms, assistant);
		taskHelper.execute(url);
	}

	private void setData() {
		// A canbuy value other than "no" or "yes" leaves the button's layout text and clickability
		// as they were.
		if ("no".equals(listData.getCanbuy())) {
			mbuy.setText("等待购买");
			// Turning off clickability matches the buy_click guard, which rejects the same case,
			// so the button stays inert either way.
			mbuy.setClickable(false);
		} else if ("yes".equals(listData.getCanbuy())) {
			mbuy.setText("立即购买");
		}

	}

	public void back(View view) {
		finish();
	}

	public void buy_click(View view) {
		// only once the server has said the item can be bought
		if (!"yes".equals(listData.getCanbuy())) {
			return;
		}
		Intent intent = new Intent(NakedPriceDetailActivity.this,
				PayActivity.class);;
		Bundle bl = new Bundle();
		bl.putString("price", price);
		bl.putString("goods_id", goods_id);
		bl.putString("partner_id", partner_id);
		bl.putString("content", content);
		bl.putString("name", name);
		// Unlike the other fields, the type is not taken from the extras but is always set to
		// "luojia".
		bl.putString("goods_type", "luojia");
		intent.putExtras(bl);
		startActivity(intent);

	}
}
