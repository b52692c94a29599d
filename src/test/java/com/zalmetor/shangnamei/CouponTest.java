/*
 * Tests the coupon screens against the stub server. It covers the two paged coupon lists in a
 * ViewPager, recovery from broken replies, and taking the offered coupon until its stock runs out.
 * Lists are found through AppTest.page and read through their wrapped adapters.
 */
package com.zalmetor.shangnamei;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalmetor.shangnamei.activity.CouponActivity;
import com.zalmetor.shangnamei.activity.GetCouponActivity;
import com.zalmetor.shangnamei.activity.LoginActivity;
import com.zalmetor.shangnamei.tool.CouponDialog;
import com.zalmetor.shangnamei.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My coupons (usable / expired, paged) and taking the coupon on offer. */
public class CouponTest extends AppTest {

	@Test
	public void myCouponsListUsableAndExpiredPageByPage() {
		login("13910000001");
		CouponActivity activity = start(CouponActivity.class, new Intent());
		XListView usable = page(activity, R.id.id_vp, 0), expired = page(activity, R.id.id_vp, 1);
		// Both tabs load a first page of 10 rows on their own; in the server's data, page two adds
		// 1 usable and 2 expired coupons.
		waitFor(() -> rows(usable) == 10 && rows(expired) == 10);
		assertEquals("美甲9折券", cell(usable, 0, R.id.title));
		assertEquals("有效期至：2099-12-31", cell(usable, 0, R.id.time));
		more(usable);
		more(expired);
		waitFor(() -> rows(usable) == 11 && rows(expired) == 12);
		assertEquals("美发立减15元", cell(usable, 10, R.id.title));
		assertEquals("周年庆券", cell(expired, 11, R.id.title));
		assertEquals("有效期至：2016-06-30", cell(expired, 11, R.id.date));
	}

	@Test
	public void aBrokenCouponReplyStopsTheSpinnersAndKeepsTheNextPage() {
		login("13910000021");
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // so a pull-down finds the header on top
		CouponActivity activity = start(CouponActivity.class, new Intent());
		XListView usable = page(activity, R.id.id_vp, 0), expired = page(activity, R.id.id_vp, 1);
		waitFor(() -> rows(usable) == 10 && rows(expired) == 10);
		// Both lists use the same server path, so each queued bad answer is consumed by the
		// request that follows it.
		brokenReplies(usable, "/Home/Coupon/my");
		brokenReplies(expired, "/Home/Coupon/my");
		// Load-more still fetches page two, so the failed load-more did not advance the page
		// count.
		more(usable);
		more(expired);
		waitFor(() -> rows(usable) == 11 && rows(expired) == 12);
	}

	@Test
	public void takingTheCouponOnOfferShowsTheOutcome() {
		// without a token the login screen opens
		GetCouponActivity anonymous = start(GetCouponActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), next(anonymous).getComponent().getClassName());

		login("13920000000");
		GetCouponActivity activity = open();
		CouponDialog dialog = take(activity, "领取成功");
		// The dialog text starts with the coupon's name, amount and condition on separate lines.
		assertTrue(((TextView) dialog.findViewById(R.id.tv_coupon_content)).getText().toString().startsWith("新人优惠券\n20\n满100元可用"));
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertTrue(!dialog.isShowing());
		// A second take by the same user is refused.
		take(activity, "您已领取过该优惠券");

		// others take the rest of the stock (3) until none is left
		String state;
		int n = 0;
		// Each pass logs in a new number; n < 4 stops the loop after four users whatever the
		// state.
		do {
			login("1392000000" + ++n);
			// Passing null skips take's own check, so the loop can read the state itself.
			state = state(take(open(), null));
		} while (state.equals("领取成功") && n < 4);
		assertEquals("优惠券已领完", state);
	}

	private static GetCouponActivity open() {
		GetCouponActivity activity = start(GetCouponActivity.class, new Intent());
		Dialog loading = ShadowDialog.getLatestDialog();
		// The latest dialog after start is the loading one; once it closes, the offer is taken as
		// loaded.
		waitFor(() -> !loading.isShowing());
		return activity;
	}

	/** Taps 领取 and returns the CouponDialog it opens (checking its state when expected is given). */
	private static CouponDialog take(GetCouponActivity activity, String expected) {
		// The previous latest dialog is kept so the wait accepts only a dialog opened by this tap.
		Dialog before = ShadowDialog.getLatestDialog();
		clickText(activity, "立即领取");
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CouponDialog);
		CouponDialog dialog = (CouponDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		if (expected != null) {
			assertEquals(expected, state(dialog));
		}
		return dialog;
	}

	private static String state(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_get_state)).getText().toString();
	}
}
