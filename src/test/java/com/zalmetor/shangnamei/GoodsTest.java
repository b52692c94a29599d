/*
 * Drives GoodsDetailActivity against the StubServer through AppTest's helpers, checking how the
 * plus and minus buttons change the count and total, when the address and shipping rows show, and
 * where buying leads. Every screen comes from goods(), which passes an activityTag and a
 * serialized goods_info: tag 1 for store goods, tag 2 for activity goods (with isIndexTopic for a
 * home topic), and tag 0 for a favourite store's goods. A fresh screen is started after each login
 * or seeded address, because the later assertions rely on state the screen reads when it opens.
 * Purchases change server state, so tests that buy use a phone number of their own.
 */
package com.zalmetor.shangnamei;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmetor.shangnamei.activity.*;
import com.zalmetor.shangnamei.htttpUtils.SuperRestClient;
import com.zalmetor.shangnamei.model.Goods;
import com.zalmetor.shangnamei.model.Naked;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.Serializable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.*;

/** Goods detail: quantity, total, address and purchase. */
public class GoodsTest extends AppTest {

	/**
	 * The price shown and multiplied is nowprice, 68.00; goodsWithoutNowpriceArePricedByGoodsPrice
	 * shows that goods_price is used only when nowprice is absent.
	 */
	static final String BASIC = "{id:'1011',name:'基础美甲',img_thumb:'pic/goods.png',content:'纯色美甲一次',nowprice:'68.00',goods_price:'98.00'}";

	/**
	 * MoreTest reuses this builder, so both tests open the screen with the same extras.
	 */
	static GoodsDetailActivity goods(int tag, Serializable info) {
		return start(GoodsDetailActivity.class, new Intent().putExtra("activityTag", tag).putExtra("goods_info", info));
	}

	/**
	 * next() can return null, as HomeTest asserts, so calling this when nothing was started throws
	 * NullPointerException.
	 */
	static String opened(android.app.Activity a) {
		return next(a).getComponent().getClassName();
	}

	@Test
	public void storeGoodsCountTotalAndBuy() {
		GoodsDetailActivity g = goods(1, Goods.parse(BASIC)); // from a store list
		assertEquals("基础美甲", text(g, R.id.tv_title));
		assertEquals("纯色美甲一次", text(g, R.id.tv_content));
		assertEquals("68.00元", text(g, R.id.tv_price));
		// At the start the total is compared as a number, so its formatting is not checked here;
		// later checks fix it to two decimals.
		assertEquals(68.0, Double.parseDouble(text(g, R.id.tv_total_price)), 0);
		assertEquals(View.GONE, g.findViewById(R.id.goods_address_rl).getVisibility());
		assertEquals(View.GONE, g.findViewById(R.id.rl_need_ems).getVisibility());
		// Two taps from a count of 1 give 3, and 3 × 68.00 gives the "204.00" below.
		click(g, R.id.img_good_plus);
		click(g, R.id.img_good_plus);
		assertEquals("3", text(g, R.id.tv_goods_num));
		assertEquals("204.00", text(g, R.id.tv_total_price));
		// Three taps from 3 stop at 1, so the count never drops below one and the total returns to
		// 68.00.
		for (int i = 0; i < 3; i++) {
			click(g, R.id.img_good_reduce);
		}
		assertEquals("1", text(g, R.id.tv_goods_num));
		assertEquals("68.00", text(g, R.id.tv_total_price));
		((TextView) g.findViewById(R.id.tv_goods_num)).setText("999");
		click(g, R.id.img_good_plus);
		assertEquals("999", text(g, R.id.tv_goods_num));
		click(g, R.id.img_good_reduce);

		// The same goods_info and tag, but with no login: buying opens LoginActivity and nothing
		// is sent.
		click(g, R.id.tv_buy);
		assertEquals(LoginActivity.class.getName(), opened(g));
		login("13900060011");
		// A new screen is opened after logging in, and the purchase is made on it.
		GoodsDetailActivity g2 = goods(1, Goods.parse(BASIC));
		click(g2, R.id.img_good_plus);
		click(g2, R.id.tv_buy);
		// The purchase reply comes back asynchronously, so the check waits for the toast.
		waitFor(() -> "购买成功！".equals(toast()));
		clickText(g2, "返回");
		assertTrue(g2.isFinishing());
	}

	@Test
	public void goodsWithoutNowpriceArePricedByGoodsPrice() {
		// With no nowprice, both the label and the total come from goods_price: 2 × 98.00 =
		// 196.00, then back to 98.00.
		GoodsDetailActivity g = goods(1, Goods.parse("{id:'1011',name:'基础美甲',goods_price:'98.00'}"));
		assertEquals("98.00元", text(g, R.id.tv_price));
		click(g, R.id.img_good_plus);
		assertEquals("196.00", text(g, R.id.tv_total_price));
		click(g, R.id.img_good_reduce);
		assertEquals("98.00", text(g, R.id.tv_total_price));
	}

	@Test
	public void topicGoodsStayAtTheirActivityPrice() {
		// activity_price 399.00 differs from goods_price 980.00, so the totals show which of the
		// two is used.
		Naked n = Naked.parse("{id:'2001',activity_id:'1',name:'玻尿酸补水',goods_price:'980.00',activity_price:'399.00'}");
		GoodsDetailActivity g = start(GoodsDetailActivity.class, new Intent().putExtra("activityTag", 2)
				.putExtra("isIndexTopic", true).putExtra("goods_info", n)); // as a home topic opens it
		click(g, R.id.img_good_plus);
		// 2 × 399.00 = 798.00, so a home topic is charged at its activity price.
		assertEquals("798.00", text(g, R.id.tv_total_price));
		click(g, R.id.img_good_reduce);
		assertEquals("399.00", text(g, R.id.tv_total_price));
	}

	@Test
	public void activityGoodsGoToTheFirstAddress() {
		// an item no other test reads, so its stock may change here
		Naked n = Naked.parse("{id:'2003',activity_id:'3',name:'热玛吉',img_thumb:'pic/naked.png',content:'热玛吉眼部',"
				+ "price:'9800.00',goods_price:'7800.00',activity_price:'5999.00',totalnum:'5',status:'1'}");
		// The log gains one more "Address/index" segment for each address request, so this count
		// is the baseline for the wait below.
		login("13900060012");
		int asked = StubServer.log().split("Address/index").length;
		GoodsDetailActivity g = goods(2, n); // as the naked price list opens it
		assertEquals("5999.00元", text(g, R.id.tv_price));
		// For activity goods (tag 2) the shipping row shows, while the address row stays hidden
		// until an address arrives.
		assertEquals(View.VISIBLE, g.findViewById(R.id.rl_need_ems).getVisibility());
		// the request, then its reply (no address) handed to the main looper
		waitFor(() -> StubServer.log().split("Address/index").length > asked
				&& ((ThreadPoolExecutor) SuperRestClient.getIntance().getThreadPool()).getActiveCount() == 0);
		// This user has no address yet, so buying sends them to the address list rather than to
		// the server.
		click(g, R.id.tv_buy);
		assertEquals(MyAddressActivity.class.getName(), opened(g));
		// The seeded address is read only by screens opened after this, hence g2.
		AddressTest.seed("张三", "13900060012", "北京市朝阳区", "三里屯路1号", 1);
		GoodsDetailActivity g2 = goods(2, n);
		waitFor(() -> g2.findViewById(R.id.goods_address_rl).getVisibility() == View.VISIBLE);
		assertEquals("收货人: 张三", text(g2, R.id.tv_goods_my_address_receiver));
		assertEquals("联系电话: 13900060012", text(g2, R.id.tv_goods_my_address_phone_number));
		assertEquals("北京市朝阳区三里屯路1号", text(g2, R.id.tv_goods_my_address_location));
		// Tapping the filled address row also opens the address list.
		click(g2, R.id.goods_address_rl);
		assertEquals(MyAddressActivity.class.getName(), opened(g2));
		click(g2, R.id.tv_buy);
		waitFor(() -> "购买成功！".equals(toast()));
		// This item's activity is refused by the server, and the test expects that message to be
		// shown as the toast, as the next wait checks.
		GoodsDetailActivity g4 = goods(2, Naked.parse("{id:'2011',activity_id:'11',activity_price:'1.00'}"));
		waitFor(() -> g4.findViewById(R.id.goods_address_rl).getVisibility() == View.VISIBLE);
		click(g4, R.id.tv_buy); // refused: the server's message
		waitFor(() -> "活动未开始".equals(toast()));

		// Tag 0 also loads the first address, just as tag 2 does.
		GoodsDetailActivity g3 = goods(0, Goods.parse(BASIC)); // a favourite store's goods
		waitFor(() -> g3.findViewById(R.id.goods_address_rl).getVisibility() == View.VISIBLE);
		// The last toast may already have the same text, so the test waits for a new toast by
		// count and then reads it.
		int toasts = ShadowToast.shownToastCount();
		click(g3, R.id.tv_buy);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("购买成功！", toast());
	}
}
