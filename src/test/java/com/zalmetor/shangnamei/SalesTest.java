/*
 * Drives the naked-price, factory and flash sale screens against StubServer's answers and checks
 * both the rows they show and the Intents they hand on. List tests page with more and onRefresh
 * and tap rows by ListView position, where the pull-down header takes position 0, while row reads
 * data rows counted from 0. Detail tests start a screen with the extras goods builds and go
 * through buy. buy waits for the canbuy answer before tapping and returns the PayActivity Intent,
 * whose goods_type tells which kind of sale was bought.
 */
package com.zalmetor.shangnamei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.zalmetor.shangnamei.activity.FlashSalesActivity;
import com.zalmetor.shangnamei.activity.FlashSalesDetailActivity;
import com.zalmetor.shangnamei.activity.GoodsDetailActivity;
import com.zalmetor.shangnamei.activity.LimitSalesActivity;
import com.zalmetor.shangnamei.activity.LimitSalesDetailActivity;
import com.zalmetor.shangnamei.activity.NakedPriceActivity;
import com.zalmetor.shangnamei.activity.NakedPriceDetailActivity;
import com.zalmetor.shangnamei.activity.PayActivity;
import com.zalmetor.shangnamei.model.Naked;
import com.zalmetor.shangnamei.view.XListView;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Naked-price, factory and flash sale lists, their details and the way to PayActivity. */
public class SalesTest extends AppTest {

	@Test
	public void nakedPriceListShowsPagesAndOpensTheGoods() {
		NakedPriceActivity activity = start(NakedPriceActivity.class, new Intent());
		XListView list = activity.findViewById(R.id.xListView);
		// A first page holds ten rows, and more brings two more, so 12 means page two arrived and
		// was appended.
		waitFor(() -> rows(list) == 10);
		assertEquals("玻尿酸补水 原价:¥980.00 活动价:¥399.00 库存：50 立即购买", row(list, 0));
		more(list);
		waitFor(() -> rows(list) == 12);
		// Rows 10 and 11 are items whose state text reads 未生效 and 已失效. 冷冻溶脂 is goods 2011, which
		// its detail screen refuses again below.
		assertTrue(row(list, 10).startsWith("冷冻溶脂") && row(list, 10).endsWith("未生效"));
		assertTrue(row(list, 11).startsWith("植发体验") && row(list, 11).endsWith("已失效"));
		// Pulling down drops page two, so the list goes back to the ten rows of page one.
		activity.onRefresh();
		waitFor(() -> rows(list) == 10);
		// Because of the header, position 2 is data row 1, so the goods handed on is 2002, the one
		// after 2001 in row 0.
		tap(list, 2);
		Intent goods = next(activity);
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		// activityTag 2 marks the naked-price list as the sender; the store detail sends 1.
		assertEquals(2, goods.getIntExtra("activityTag", 0));
		assertEquals("2002", ((Naked) goods.getSerializableExtra("goods_info")).getId());
		clickText(activity, "返回");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void factoryListShowsPagesAndOpensTheGoods() {
		LimitSalesActivity activity = start(LimitSalesActivity.class, new Intent());
		XListView list = activity.findViewById(R.id.xListView);
		waitFor(() -> rows(list) == 10);
		assertEquals("面膜10片 原价:¥198.00 活动价:¥69.00 库存：200 立即购买", row(list, 0));
		more(list);
		waitFor(() -> rows(list) == 12);
		assertTrue(row(list, 11).startsWith("身体乳"));
		// Position 12 is data row 11, 身体乳, id 3012, the same goods whose detail is refused later.
		tap(list, 12);
		Intent goods = next(activity);
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3012", ((Naked) goods.getSerializableExtra("goods_info")).getId());
	}

	@Test
	public void flashListPagesNearTheUserAndOpensTheTappedItem() {
		// The property is set before the activity starts and cleared in finally, so no other test
		// sees this location. Its second value reaches the request as lng=116.4.
		System.setProperty("baidu.location", "39.91,116.40,北京市");
		try {
			FlashSalesActivity activity = start(FlashSalesActivity.class, new Intent());
			XListView list = activity.findViewById(R.id.xListView);
			// Waiting on the log as well as the rows shows that page one was fetched with the
			// located coordinates.
			waitFor(() -> rows(list) == 10 && StubServer.log().contains("lng=116.4"));
			// row joins title, old price, new price and stock, so the pattern checks the form of
			// each cell, with both prices given to two decimals.
			assertTrue(row(list, 0).matches("秒杀\\S+ 原\\d+\\.\\d\\d￥ 现\\d+\\.\\d\\d￥ 库存：\\d+"));
			more(list);
			waitFor(() -> rows(list) == 12);
			// The title is read before the tap so it can be compared with the name extra.
			String last = cell(list, 11, R.id.title);
			tap(list, 12);
			Intent detail = next(activity);
			assertEquals(FlashSalesDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(last, detail.getStringExtra("name"));
			// The price extra is the bare number, which the row wraps as 现…￥.
			assertTrue(cell(list, 11, R.id.tv_price_new).equals("现" + detail.getStringExtra("price") + "￥"));
		} finally {
			System.clearProperty("baidu.location");
		}
	}

	@Test
	public void flashDetailBuysAtTheSeckillPriceWhenOnSale() {
		// goods supplies name, price and image as a list would; the image path has to load for the
		// bitmap check below.
		FlashSalesDetailActivity activity = start(FlashSalesDetailActivity.class, goods("4001", "秒杀美甲", "9.90", "pic/flash.png"));
		assertEquals("秒杀美甲", text(activity, R.id.tv_title));
		assertEquals("9.90元", text(activity, R.id.tv_price));
		assertNotNull(((BitmapDrawable) activity.findViewById(R.id.iv_image).getBackground()).getBitmap());
		// The flash detail buys as seckill, and the price and id pass through unchanged from the
		// opening extras.
		Intent pay = buy(activity);
		assertEquals("seckill", pay.getStringExtra("goods_type"));
		assertEquals("9.90", pay.getStringExtra("price"));
		assertEquals("4001", pay.getStringExtra("goods_id"));

		// out of stock: the button waits
		FlashSalesDetailActivity over = start(FlashSalesDetailActivity.class, goods("4012", "秒杀面诊", "0.01", "pic/flash.png"));
		// The refusal changes the button text and also makes the button unclickable.
		waitFor(() -> text(over, R.id.tv_buy).equals("等待购买"));
		assertFalse(over.findViewById(R.id.tv_buy).isClickable());
	}

	@Test
	public void nakedPriceDetailChecksCanbuyAndBuysAsLuojia() {
		// 2011 is the item the list shows as 未生效, so canbuy refuses it.
		NakedPriceDetailActivity early = start(NakedPriceDetailActivity.class, goods("2011", "冷冻溶脂", "2800.00", "pic/naked.png"));
		waitFor(() -> text(early, R.id.tv_buy).equals("等待购买"));
		assertFalse(early.findViewById(R.id.tv_buy).isClickable());

		NakedPriceDetailActivity activity = start(NakedPriceDetailActivity.class, goods("2001", "玻尿酸补水", "399.00", "pic/naked.png"));
		assertEquals("399.00元", text(activity, R.id.tv_price));
		// The naked-price detail buys as luojia, which is distinct from seckill and flash.
		assertEquals("luojia", buy(activity).getStringExtra("goods_type"));
	}

	@Test
	public void factoryDetailChecksCanbuyOnOpeningAndBuysAsFlash() {
		// 3012 is the last factory item, which has ended, so its canbuy answer is no.
		LimitSalesDetailActivity ended = start(LimitSalesDetailActivity.class, goods("3012", "身体乳", "39.00", "pic/factory.png"));
		assertNotNull(((BitmapDrawable) ended.findViewById(R.id.iv_image).getBackground()).getBitmap());
		click(ended, R.id.tv_buy); // no payment screen, before the server's answer or after its no
		waitFor(() -> text(ended, R.id.tv_buy).equals("等待购买"));
		click(ended, R.id.tv_buy);
		// Neither tap started a screen: the first came before or after the refusal, and the second
		// after the button turned to 等待购买.
		assertNull(next(ended));

		LimitSalesDetailActivity activity = start(LimitSalesDetailActivity.class, goods("3001", "面膜10片", "69.00", "pic/factory.png"));
		Intent pay = buy(activity);
		// The factory detail buys as flash and passes the name on unchanged.
		assertEquals("flash", pay.getStringExtra("goods_type"));
		assertEquals("面膜10片", pay.getStringExtra("name"));
	}

	/** The extras a list hands to a sale detail. */
	static Intent goods(String id, String name, String price, String image) {
		// content is derived as the name plus 一次 (for example, 秒杀美甲 gives 秒杀美甲一次), and partner_id
		// is always "1".
		return new Intent().putExtra("goods_id", id).putExtra("name", name).putExtra("price", price)
				.putExtra("image", image).putExtra("content", name + "一次").putExtra("partner_id", "1");
	}

	/** Waits for the canbuy answer ("立即购买"), taps it and returns the PayActivity Intent. */
	static Intent buy(Activity activity) {
		// Waiting first keeps the tap from landing before the canbuy answer arrives.
		waitFor(() -> text(activity, R.id.tv_buy).equals("立即购买"));
		clickText(activity, "立即购买");
		Intent pay = next(activity);
		// Every detail here leads to PayActivity; callers read goods_type, price, goods_id and
		// name from the returned Intent.
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	/** The texts a row shows, joined by spaces. */
	static String row(XListView list, int position) {
		StringBuilder sb = new StringBuilder();
		// An id missing from a row's layout gives null, and empty texts are skipped, so one helper
		// reads naked-price, factory and flash rows alike. Each id builds a fresh row view from
		// the adapter.
		for (int id : new int[] {R.id.title, R.id.tv_price_old, R.id.tv_price_new, R.id.tv_kucun, R.id.tv_state, R.id.name, R.id.state}) {
			TextView view = adapter(list).getView(position, null, list).findViewById(id);
			if (view != null && view.getText().length() > 0) {
				// A space goes in only between texts, so the result never starts with one.
				sb.append(sb.length() > 0 ? " " : "").append(view.getText());
			}
		}
		return sb.toString();
	}

	/** Taps a list position (0 is the pull-down header, so data row i is i + 1). */
	static void tap(XListView list, int position) {
		// performItemClick returns true only when an item click listener ran, so the assertion
		// fails when the list does not react.
		assertTrue(list.performItemClick(null, position, position));
	}
}
