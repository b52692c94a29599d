/*
 * Shows one pickup order from a Serializable extra, reusing the layout of OrderDetailActivity. It
 * fills the state and category text the same way. It then turns the order-type label into a pickup
 * status, shows the status code in the serial-number row, hides the delivery name row and labels
 * the new price as the current price.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.model.Order;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.math.BigDecimal;

public class OrderDetailActivity2 extends Activity {
	private Order orderInfo;
	private TextView mprice_old, mprice_new, morder_id, morder_state,
			mgoods_type, mserial_number, mDelivery_Name, mtitle,tv_goods_num,tv_goods_total_price,tv_order_type;
	private ImageView mimage;
	private ImageLoadHelper imageloadhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen uses the same layout as OrderDetailActivity and also needs the tv_order_type
		// view from it.
		setContentView(R.layout.order_detail_activity);
		imageloadhelper = new ImageLoadHelper(this);
		// A missing extra leaves orderInfo null, and the first getter below then throws.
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
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);

		morder_id.setText(orderInfo.getOrder_id());
		if ("pay".equals(orderInfo.getState())) {
			morder_state.setText("已支付未发货");
		}
		if ("unpay".equals(orderInfo.getState())) {
			morder_state.setText("未支付");
		}
		// Same literal state matching as OrderDetailActivity. Unknown states leave the default text.
		if ("cancel".equals(orderInfo.getState())) {
			morder_state.setText("支付取消");
		}
		if ("shipped".equals(orderInfo.getState())) {
			morder_state.setText("已发货");
		}
		if ("done".equals(orderInfo.getState())) {
			morder_state.setText("已完成");
		}

		// Calling equals on the value throws for a null category. Any code other than "0", "1" or
		// "2" keeps the layout text.
		if (orderInfo.getCategory().equals("0")) {
			mgoods_type.setText("线下网点");
		}
		if (orderInfo.getCategory().equals("1")) {
			mgoods_type.setText("爆款专区");
		}
		if (orderInfo.getCategory().equals("2")) {
			mgoods_type.setText("工厂直卖");
		}

		// the serial number row shows the pickup state instead of the express name
		tv_order_type.setText("领取状态: ");
		// Status "0" shows as collected and "1" as not collected. A null status throws, and any
		// other code leaves the row's layout text.
		if (orderInfo.getStatus().equals("0")) {
			mserial_number.setText("已领取");
		}
		if (orderInfo.getStatus().equals("1")) {
			mserial_number.setText("未领取");
		}
		// Hidden because this row has no delivery name to show for a pickup order.
		mDelivery_Name.setVisibility(View.GONE);
		mtitle.setText(orderInfo.getName());

		tv_goods_num.setText(orderInfo.getGoods_num()+"件");
		mprice_old.setText("原价:¥" + orderInfo.getPrice());
		// The price is reparsed as a double, so "5" shows as "5.0", and a non-numeric price throws
		// NumberFormatException.
		mprice_new.setText("现价:¥"
				+ Double.valueOf(orderInfo.getGoods_price()));
		// Count times unit price, worked out in decimal. For example, "3" and "5.0" give "15.0",
		// "3" and "0.1" give "0.3".
		tv_goods_total_price.setText(new BigDecimal(orderInfo.getGoods_price())
				.multiply(BigDecimal.valueOf(Integer.valueOf(orderInfo.getGoods_num()))).doubleValue() + "");
	}

	public void back(View view) {
		finish();
	}
}
