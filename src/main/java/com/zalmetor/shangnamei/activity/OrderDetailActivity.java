/*
 * Shows the details of one order, passed in whole as a Serializable extra, with no server call.
 * onCreate binds the views and maps the order's state and category codes to display text. It then
 * fills the delivery, price, count and total fields from the Order's strings and loads its image
 * into mimage.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Order;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.math.BigDecimal;

public class OrderDetailActivity extends Activity {
	private Order orderInfo;
	private TextView mprice_old, mprice_new, morder_id, morder_state,
			mgoods_type, mserial_number, mDelivery_Name, mtitle,tv_goods_num,tv_goods_total_price;
	private ImageView mimage;
	private ImageLoadHelper imageloadhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		imageloadhelper = new ImageLoadHelper(this);
		// The extra must be present, because a null Order throws at the first getter below.
		orderInfo = (Order) getIntent().getSerializableExtra("order_info");
		morder_id = (TextView) findViewById(R.id.tv_order_id);
		morder_state = (TextView) findViewById(R.id.tv_order_state);
		mgoods_type = (TextView) findViewById(R.id.tv_goods_type);
		mserial_number = (TextView) findViewById(R.id.tv_serial_number);
		mDelivery_Name = (TextView) findViewById(R.id.tv_delivery_name);
		mtitle = (TextView) findViewById(R.id.title);
		mprice_old = (TextView) findViewById(R.id.tv_price_old);
		mprice_new = (TextView) findViewById(R.id.tv_price_new);
		mimage = (ImageView) findViewById(R.id.image);
		tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
		tv_goods_total_price = (TextView) findViewById(R.id.tv_goods_total_price);

		morder_id.setText(orderInfo.getOrder_id());
		// States are matched literally, as the order list spells them. A state that matches none
		// of them leaves the layout's default text.
		if ("pay".equals(orderInfo.getState())) {
			morder_state.setText("已支付未发货");
		}
		if ("unpay".equals(orderInfo.getState())) {
			morder_state.setText("未支付");
		}
		if ("cancel".equals(orderInfo.getState())) {
			morder_state.setText("支付取消");
		}
		if ("shipped".equals(orderInfo.getState())) {
			morder_state.setText("已发货");
		}
		if ("done".equals(orderInfo.getState())) {
			morder_state.setText("已完成");
		}

		// The category is compared by calling equals on the value itself, so a null category
		// throws here, unlike the state checks above. Values other than "0", "1" and "2" leave the
		// layout text.
		if (orderInfo.getCategory().equals("0")) {
			mgoods_type.setText("线下网点");
		}
		if (orderInfo.getCategory().equals("1")) {
			mgoods_type.setText("爆款专区");
		}
		if (orderInfo.getCategory().equals("2")) {
			mgoods_type.setText("工厂直卖");
		}

		mserial_number.setText(orderInfo.getExpress_no());
		mDelivery_Name.setText(orderInfo.getExpress_name());
		// The image path is appended to UrlCommon.imageUrl and handed, with the target view, to
		// displayImage2.
		imageloadhelper.displayImage2(UrlCommon.imageUrl
				+ orderInfo.getImg(), mimage);
		mtitle.setText(orderInfo.getName());

		// The count is shown as stored, followed by a piece unit.
		tv_goods_num.setText(orderInfo.getGoods_num()+"件");
		mprice_old.setText("原价:¥" + orderInfo.getPrice());
		// The price string is reparsed as a double before display, so "10" shows as "10.0" and
		// "9.50" as "9.5". A non-numeric price throws NumberFormatException.
		mprice_new.setText("活动价:¥"
				+ Double.valueOf(orderInfo.getGoods_price()));
		// Total is the integer count times the price, worked out in decimal and shown as a double.
		// For example, "2" and "9.5" give "19.0", "3" and "0.1" give "0.3". Either value not
		// parsing throws.
		tv_goods_total_price.setText(new BigDecimal(orderInfo.getGoods_price())
				.multiply(BigDecimal.valueOf(Integer.valueOf(orderInfo.getGoods_num()))).doubleValue() + "");
	}

	public void back(View view) {
		finish();
	}
}
