/*
 * Covers PayActivity's charge and payment result, the order lists of OrderListActivity and
 * OrderActivity, and the order detail screens. Orders are created on the StubServer by order(),
 * which goes through PayActivity with a payment that fails, leaving an unpaid order for the
 * logged-in phone number; each test therefore logs in with a phone of its own. The lists are
 * XListViews in pager fragments and load asynchronously ten rows at a time, so counts are awaited
 * and more() fetches the next page. SalesTest supplies the goods intent and the row and tap
 * helpers, and charge() runs the payment screen and returns the message PayActivity shows.
 */
package com.zalmetor.shangnamei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pingplusplus.android.PaymentActivity;
import com.zalmetor.shangnamei.activity.OrderActivity;
import com.zalmetor.shangnamei.activity.OrderBuyDetailActivity;
import com.zalmetor.shangnamei.activity.OrderDetailActivity;
import com.zalmetor.shangnamei.activity.OrderDetailActivity2;
import com.zalmetor.shangnamei.activity.OrderListActivity;
import com.zalmetor.shangnamei.activity.PayActivity;
import com.zalmetor.shangnamei.model.Order;
import com.zalmetor.shangnamei.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.zalmetor.shangnamei.SalesTest.row;
import static com.zalmetor.shangnamei.SalesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying (Ping++ stand-in), my orders by tab, orders by kind, and the order details. */
public class OrdersTest extends AppTest {

	@Test
	public void payPostsTheChargeAndShowsItsOutcome() {
		// The goods type seckill is sent with the charge, and the later list tests sort orders by
		// it.
		Intent goods = SalesTest.goods("4002", "秒杀洗剪吹", "9.90", "pic/flash.png").putExtra("goods_type", "seckill");
		// without login the server refuses: no charge for the payment screen
		assertEquals("支付插件没安装", charge(start(PayActivity.class, goods), "支付宝支付"));

		login("13930000001");
		PayActivity pay = start(PayActivity.class, goods);
		assertEquals("9.90元", text(pay, R.id.tv_price));
		assertEquals("支付失败", charge(pay, "支付宝支付"));
		// 9.90 is sent as amount=990, in hundredths.
		assertTrue(StubServer.log().contains("amount=990"));
		PaymentActivity.setPaid(true);
		try {
			// setPaid(true) makes only this payment succeed, and finally turns it off again for
			// the tests that follow.
			assertEquals("支付成功", charge(pay, "微信支付"));
		} finally {
			PaymentActivity.setPaid(false);
		}
		// The charge also carries the logged-in phone number.
		assertTrue(StubServer.log().contains("mobile=13930000001"));
		clickText(pay, "返回");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void myOrdersListByTabAndOpenTheirDetails() {
		OrderListActivity anonymous = start(OrderListActivity.class, new Intent());
		waitFor(() -> "请先登录".equals(toast()));
		// Without a login the list shows a toast and loads nothing; the screen is finished so it
		// does not stay around.
		anonymous.finish();

		login("13930000002");
		order("2002", "luojia", "599.00");
		order("3002", "flash", "159.00");
		// Eleven orders of one kind is one more than a page, so the third list needs more() to
		// show them all.
		for (int i = 0; i < 11; i++) {
			order("1011", "comment", "68.00");
		}
		OrderListActivity activity = start(OrderListActivity.class, new Intent());
		XListView naked = page(activity, R.id.viewpager, 0), factory = page(activity, R.id.viewpager, 1),
				normal = page(activity, R.id.viewpager, 2);
		// All three pages load at once, so the test waits until each has its expected count.
		waitFor(() -> rows(naked) == 1 && rows(factory) == 1 && rows(normal) == 10);
		assertTrue(row(naked, 0).matches("订单号：\\d+ 产品名称：水光针 未支付"));
		assertTrue(row(factory, 0).endsWith("产品名称：精华液 未支付"));
		more(normal);
		waitFor(() -> rows(normal) == 11);
		((ViewGroup) activity.findViewById(R.id.index_indicator)).getChildAt(2).performClick();
		assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

		// Position 1 is the first row, just below the pull-down header.
		tap(naked, 1);
		Intent intent = next(activity);
		assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
		// The list shows the order number with a label in front; the detail shows it without.
		assertEquals(row(naked, 0).split(" ")[0], "订单号：" + text(detail, R.id.tv_order_id));
		// 1 × 599.0 gives 599.0 as the total; empty or hidden fields are left out by shown().
		assertEquals("未支付 爆款专区 水光针 原价:¥1280.00 活动价:¥599.0 1件 599.0", shown(detail));
		clickText(detail, "返回");
		assertTrue(detail.isFinishing());

		// Position 11 is the eleventh order, the one fetched by more().
		tap(normal, 11);
		intent = next(activity);
		assertEquals(OrderDetailActivity2.class.getName(), intent.getComponent().getClassName());
		OrderDetailActivity2 pickup = start(OrderDetailActivity2.class, intent);
		assertEquals("领取状态: ", text(pickup, R.id.tv_order_type));
		assertEquals("未支付 线下网点 未领取 基础美甲 原价:¥98.00 现价:¥68.0 1件 68.0", shown(pickup));
		// Orders to pick up hide the courier name.
		assertEquals(View.GONE, pickup.findViewById(R.id.tv_delivery_name).getVisibility());
	}

	@Test
	public void ordersByKindOpenTheGoodsToPayAgain() {
		login("13930000003");
		order("4003", "seckill", "29.90");
		order("3003", "flash", "39.00");
		for (int i = 0; i < 11; i++) {
			order("1011", "comment", "68.00");
		}
		OrderActivity activity = start(OrderActivity.class, new Intent());
		XListView flash = page(activity, R.id.id_vp, 0), factory = page(activity, R.id.id_vp, 1);
		((ViewGroup) activity.findViewById(R.id.id_indicator)).getChildAt(2).performClick();
		XListView other = page(activity, R.id.id_vp, 2);
		waitFor(() -> rows(flash) == 1 && rows(factory) == 1 && rows(other) == 10);
		assertTrue(row(factory, 0).endsWith("产品名称：洗面奶 未支付"));
		// Only the next order-list request receives the broken reply.
		StubServer.answerNext("/Home/Order/index", "oops"); // a broken reply: the list stops and says so
		more(other);
		waitFor(() -> "请求出错！".equals(toast()));
		// After an error the footer spinner must be hidden; a second more() then loads the
		// eleventh row.
		assertEquals(View.GONE, other.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		more(other);
		waitFor(() -> rows(other) == 11);
		// The toast is cleared so that the same error text can be waited for again.
		ShadowToast.reset();
		StubServer.answerNext("/Home/Order/index", "oops");
		// "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives page 0, and that
		// fragment is the list's refresh listener.
		XListView.IXListViewListener first = (XListView.IXListViewListener) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_vp + ":0");
		first.onRefresh();
		waitFor(() -> "请求出错！".equals(toast()));
		// A refresh that fails leaves the first list empty, and the retry refills it.
		assertEquals(0, rows(flash));
		first.onRefresh();
		waitFor(() -> rows(flash) == 1);

		tap(flash, 1);
		Intent intent = next(activity);
		assertEquals(OrderBuyDetailActivity.class.getName(), intent.getComponent().getClassName());
		OrderBuyDetailActivity detail = start(OrderBuyDetailActivity.class, intent);
		assertEquals("秒杀清洁", text(detail, R.id.tv_title));
		assertEquals("29.90元", text(detail, R.id.tv_price));
		clickText(detail, "立即购买");
		Intent pay = next(detail);
		// Buying again carries the order's goods type and id over to PayActivity.
		assertEquals("seckill", pay.getStringExtra("goods_type"));
		assertEquals("4003", pay.getStringExtra("goods_id"));
		assertEquals("支付失败", charge(start(PayActivity.class, pay), "支付宝支付"));
		clickText(activity, "返回");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void orderDetailShowsTheCourierAndACancelledPayment() {
		// category '2' shows as the factory kind, and the total is goods_num × goods_price: 2 ×
		// 69.00 = 138.0.
		Order order = new Gson().fromJson("{order_id:'201601010001',state:'cancel',category:'2',express_name:'顺丰速运',"
				+ "express_no:'SF1001',name:'面膜10片',img:'pic/factory.png',price:'198.00',goods_price:'69.00',goods_num:'2',status:'0'}", Order.class);
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("order_info", order));
		assertEquals("支付取消 工厂直卖 顺丰速运 SF1001 面膜10片 原价:¥198.00 活动价:¥69.0 2件 138.0", shown(detail));
		OrderDetailActivity2 pickup = start(OrderDetailActivity2.class, new Intent().putExtra("order_info", order));
		assertEquals("支付取消", text(pickup, R.id.tv_order_state));
		// status '0' puts 已领取 into tv_serial_number.
		assertEquals("已领取", text(pickup, R.id.tv_serial_number));
		Intent dimes = new Intent().putExtra("order_info", new Gson().fromJson("{order_id:'201601010002',state:'unpay',"
				+ "category:'0',name:'试用装',img:'pic/factory.png',price:'0.50',goods_price:'0.1',goods_num:'3',status:'1'}", Order.class));
		// 3 × 0.1 is shown as 0.3, not 0.30000000000000004, in both detail screens.
		assertEquals("0.3", text(start(OrderDetailActivity.class, dimes), R.id.tv_goods_total_price));
		assertEquals("0.3", text(start(OrderDetailActivity2.class, dimes), R.id.tv_goods_total_price));
	}

	/** Pays goods through PayActivity (the server records an unpaid order). */
	private static void order(String goodsId, String type, String price) {
		// The goods id doubles as its name and there is no image; the payment fails, which leaves
		// the order unpaid.
		Intent goods = SalesTest.goods(goodsId, goodsId, price, null).putExtra("goods_type", type);
		assertEquals("支付失败", charge(start(PayActivity.class, goods), "支付宝支付"));
	}

	/** Taps a pay button, runs the payment screen it starts and returns the message PayActivity shows. */
	private static String charge(PayActivity pay, String button) {
		// This empties the queue of started-for-result intents so that the one awaited below
		// belongs to this tap.
		while (shadowOf(pay).getNextStartedActivityForResult() != null) {
			// the screens started before (recorded with startActivity) go first
		}
		clickText(pay, button);
		// The payment screen may start only after the server replies, so the test waits for it.
		waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		assertTrue(started.intent.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
		// The payment screen's result is handed back to PayActivity by hand; PayActivity then
		// shows its message in a dialog.
		shadowOf(pay).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	/** The order detail's texts below the order number, joined by spaces. */
	private static String shown(Activity activity) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] {R.id.tv_order_state, R.id.tv_goods_type, R.id.tv_delivery_name, R.id.tv_serial_number,
				R.id.title, R.id.tv_price_old, R.id.tv_price_new, R.id.tv_goods_num, R.id.tv_goods_total_price}) {
			View view = activity.findViewById(id);
			String s = text(activity, id);
			// Hidden or empty fields are skipped, so the string lists only what the screen shows.
			if (view.getVisibility() == View.VISIBLE && s.length() > 0) {
				sb.append(sb.length() > 0 ? " " : "").append(s);
			}
		}
		return sb.toString();
	}
}
