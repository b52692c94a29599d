/*
 * Checks the More screen's update check and APK download, the feedback form, the about screen and
 * logout, the coin balance, and the coin charge down to the payment result. Login state lives in
 * shared preferences: login() writes it, logout must clear it, and screens read it when they open
 * or resume. Payment results come from PaymentActivity, which fails unless setPaid(true) is in
 * force, so every test that sets it resets it in finally. The pay() helper ties a charge button to
 * the POST that the stub server logs and to the dialog shown afterwards.
 */
package com.zalmetor.shangnamei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pingplusplus.android.PaymentActivity;
import com.zalmetor.shangnamei.activity.*;
import com.zalmetor.shangnamei.model.Goods;
import com.zalmetor.shangnamei.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubserver.StubServer;

import static com.zalmetor.shangnamei.UserTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** More (update, feedback, about, logout), the update download, coins and the coin charge. */
public class MoreTest extends AppTest {

	@Test
	public void updateShowsTheNewVersionAndDownloadsIt() throws Exception {
		MoreActivity m = start(MoreActivity.class, new Intent());
		clickText(m, "检查更新");
		// A ProgressDialog is shown while the check runs, so the test waits for an alert dialog
		// that is not one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本更新:1.1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the button, which starts UpdateService.
		ShadowLooper.idleMainLooper();
		Intent service = shadowOf(m).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		String url = service.getStringExtra("apkURL");
		assertTrue(url.endsWith("/Uploads/apk/shangnamei-1.1.apk"));

		// The service runs its command with startId 1; once the download is finished, it starts
		// the installer from the application.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Uri.parse(install.getDataString()).getPath());
		// The installed file must match, byte for byte, what the server serves at apkURL.
		assertArrayEquals(new java.net.URL(url).openStream().readAllBytes(), java.nio.file.Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void updateOnTheSameVersionSaysSo() {
		// Setting the installed versionName to 1.1, the same as the server's, makes the check find
		// nothing new.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.zalmetor.shangnamei").versionName = "1.1";
		MoreActivity m = start(MoreActivity.class, new Intent());
		clickText(m, "检查更新");
		waitFor(() -> "已是最新版本".equals(toast()));
		// The latest dialog is still the progress dialog, so no update dialog appeared.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // no update dialog
	}

	@Test
	public void feedbackNeedsLoginRefusesEmptyTextAndIsSent() {
		MoreActivity m = start(MoreActivity.class, new Intent());
		assertEquals("登录", text(m, R.id.bt_login));
		clickText(m, "意见反馈");
		// Feedback needs a login: with none, tapping it opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), nextScreen(m));

		login("13900000711");
		// A new screen is opened, because the button's text reflects login only as of when it was
		// set up.
		m = start(MoreActivity.class, new Intent());
		assertEquals("退出登录", text(m, R.id.bt_login));
		clickText(m, "意见反馈");
		FeedBackActivity f = start(FeedBackActivity.class, next(m));
		clickText(f, "发送");
		// Empty text is refused by the screen itself, and no request is sent.
		assertEquals("请填写反馈意见", toast());
		type(f, R.id.et_content, "预约很方便");
		clickText(f, "发送");
		waitFor(() -> "发送成功！".equals(toast()));
		// After a successful send the input is cleared, and the text reaches the server as the
		// content form field.
		assertEquals("", text(f, R.id.et_content));
		assertTrue(StubServer.log().contains("content=预约很方便"));
	}

	@Test
	public void aboutUsAndLogout() {
		login("13900000712");
		// The controller is kept so that the lifecycle can be replayed after logout.
		ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class).setup();
		MoreActivity m = c.get();
		clickText(m, "关于我们");
		start(AboutUsActivity.class, next(m));
		click(m, R.id.bt_login);
		// The default is true, so reading false proves that logout wrote isLogin.
		assertFalse(sp().getBoolean("isLogin", true));
		assertEquals(LoginActivity.class.getName(), nextScreen(m));
		// Pausing through resuming again lets the button show the logged-out text.
		c.pause().stop().restart().start().resume();
		assertEquals("快速登录", text(m, R.id.bt_login));
		GoodsDetailActivity g = GoodsTest.goods(1, Goods.parse(GoodsTest.BASIC)); // the token is gone too
		click(g, R.id.tv_buy);
		assertEquals(LoginActivity.class.getName(), nextScreen(g));
	}

	@Test
	public void coinsShowTheBalanceAndLeadToTheCharge() {
		sp().saveString("my_beauty_coin", "2550"); // as Mine stores it
		BeautyCoinActivity b = start(BeautyCoinActivity.class, new Intent());
		// The stored 2550 is shown as 25.5, which is the stored value divided by 100.
		assertEquals("25.5", text(b, R.id.tv_beauty_coin_total));
		click(b, R.id.btn_beauty_coin_share);
		assertEquals("点击了分享！", toast());
		click(b, R.id.btn_beauty_coin_charg);
		assertEquals(BeautyChargeActivity.class.getName(), nextScreen(b));
		click(b, R.id.top_nav_Left_rl);
		assertTrue(b.isFinishing());
	}

	@Test
	public void chargeByAPresetOrATypedAmountGoesToThePaymentService() {
		login("13900000713");
		BeautyChargeActivity c = start(BeautyChargeActivity.class, new Intent());
		click(c, R.id.imgbtn_zhifubao);
		// With no amount typed, nothing is charged.
		assertEquals("请输入购买的数量！", toast());
		c.findViewById(R.id.rb_100_coin).performClick();
		assertEquals("100", text(c, R.id.edt_coin_amount));
		assertEquals("100", text(c, R.id.tv_coin_num));
		// 100 coins go out as amount 10000, 100 times the count; the payment fails because setPaid
		// is off.
		assertEquals("支付失败", pay(c, R.id.imgbtn_zhifubao, "alipay", 10000));

		PaymentActivity.setPaid(true);
		try {
			// "0.29" coins give amount 29 through the same factor of 100.
			type(c, R.id.edt_coin_amount, "0.29");
			assertEquals("0.29", text(c, R.id.tv_coin_num));
			assertEquals("支付成功！", pay(c, R.id.imgbtn_weixin, "wx", 29));
		} finally {
			// Put back so that later payments fail again.
			PaymentActivity.setPaid(false);
		}
	}

	/** Pays through the payment screen the charge screen opens; returns the message it then shows. */
	private static String pay(Activity c, int button, String channel, int amount) {
		click(c, button);
		// The payment screen is started for a result, possibly after the POST finishes, so the
		// test waits for it.
		waitFor(() -> shadowOf(c).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals("com.zalmetor.shangnamei.wxapi.WXPayEntryActivity", intent.getComponent().getClassName());
		// The greedy (?s).* keeps only the last logged charge POST line; if there is none, the
		// whole log is kept and the next assertion fails with it as the message.
		String sent = StubServer.log().replaceAll("(?s).*\n(POST /Home/Pay/charge [^\n]*)\n.*", "$1");
		// Each field must be bounded by "{" or a space on the left and "," or "}" on the right, so
		// for example amount=100 does not match amount=10000.
		assertTrue(sent, sent.matches(".*[{ ]channel=" + channel + "[,}].*") && sent.matches(".*[{ ]amount=" + amount + "[,}].*"));
		PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		// The payment screen's result is handed back to the charge screen by hand; the charge
		// screen then shows its outcome dialog.
		shadowOf(c).receiveResult(intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
