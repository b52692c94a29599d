/*
 * Shows one item from values passed in the launching Intent and opens PayActivity with them when
 * the buy button is pressed. Nothing is fetched from the server. The title, price, text and image
 * come straight from the extras, and buy_click sends them on unchanged.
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
import com.zalmetor.shangnamei.util.ImageLoadHelper;

public class OrderBuyDetailActivity extends Activity {
	private TextView mtitle, mdetail, mprice, mbuy;
	private ImageView mimage;
	private String goods_id, name, img, content, price, partner_id,goods_type;
	private ImageLoadHelper imageloadhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_buy_detail_activity);
		mtitle = (TextView) findViewById(R.id.tv_title);
		mprice = (TextView) findViewById(R.id.tv_price);
		mbuy = (TextView) findViewById(R.id.tv_buy);
		mdetail = (TextView) findViewById(R.id.tv_content);
		mimage = (ImageView) findViewById(R.id.iv_image);

		imageloadhelper = new ImageLoadHelper(this);

		Intent intent = getIntent();
		// A launch without extras makes getExtras return null, and the first getString then
		// throws.
		Bundle bl = intent.getExtras();
		goods_id = bl.getString("goods_id");
		name = bl.getString("name");
		img = bl.getString("image");
		content = bl.getString("content");
		price = bl.getString("price");
		partner_id = bl.getString("partner_id");
		// Read under the key "type" but forwarded to PayActivity as "goods_type".
		goods_type = bl.getString("type");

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
	}

	/**
	 * Opens payment on every press, with no check of whether the item can be bought.
	 */
	public void buy_click(View view) {
		Intent intent = new Intent(OrderBuyDetailActivity.this,
				PayActivity.class);
		Bundle bl = new Bundle();
		bl.putString("price", price);
		bl.putString("goods_id", goods_id);
		bl.putString("partner_id", partner_id);
		bl.putString("content", content);
		bl.putString("name", name);
		bl.putString("goods_type", goods_type);
		intent.putExtras(bl);
		startActivity(intent);
	}

	public void back(View view) {
		finish();
	}
}
