/*
 * Covers sign-in and the user's own screens against StubServer, reading what the app saved through
 * SharedPreferencesUtil. Phone login and phone binding follow the same steps: an invalid number
 * fails, a valid one gets a code and a countdown, a wrong code is refused, and the code from
 * smsCode succeeds. Each test uses its own phone number, whose last four digits reappear in the
 * default user name; for example, 13900000701 gives 用户0701.
 */
package com.zalmetor.shangnamei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalmetor.shangnamei.activity.*;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

import static org.junit.Assert.*;

/** Login (phone, QQ, WeChat), Mine, personal data, nickname, phone binding, points and the token refresh. */
public class UserTest extends AppTest {

	static SharedPreferencesUtil sp() {
		// A new util on each call reads the values saved at that moment.
		return new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The class of the next screen the activity started. */
	static String nextScreen(Activity a) {
		return next(a).getComponent().getClassName();
	}

	/** Clicks the clickable row that holds this label. */
	private static void clickRow(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case, and the
		// first match is used.
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		// The label itself may not take clicks, so the walk climbs to the row that does.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		assertTrue(v.performClick());
	}

	@Test
	public void loginByPhoneAsksForACodeThenLogsIn() {
		LoginActivity a = start(LoginActivity.class, new Intent());
		click(a, R.id.get_verification_code);
		// The empty-number check runs before any request, so its toast is read without waiting.
		assertEquals("电话号码不能为空", toast());
		type(a, R.id.et_phone, "123");
		click(a, R.id.get_verification_code);
		// The server refuses 123.
		waitFor(() -> "获取短信验证码失败!".equals(toast()));
		type(a, R.id.et_phone, "13900000701");
		click(a, R.id.get_verification_code);
		waitFor(() -> "获取短信验证码成功!".equals(toast()));
		// Once a code is sent, the button counts down in seconds and cannot be clicked.
		assertTrue(text(a, R.id.get_verification_code).endsWith("秒"));
		assertFalse(a.findViewById(R.id.get_verification_code).isClickable());

		clickText(a, "登录");
		assertEquals("电话号码和验证码不能为空", toast());
		String code = smsCode("13900000701");
		// The wrong code changes only the first digit: 1 becomes 2 and anything else becomes 1.
		// For example, 4821 gives 1821 and 1234 gives 2234, so it always differs from the real
		// code.
		type(a, R.id.et_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		clickText(a, "登录");
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(a.isFinishing());
		type(a, R.id.et_code, code);
		clickText(a, "登录");
		// A successful login closes the screen and greets the user by name.
		waitFor(a::isFinishing);
		assertEquals("用户0701", toast());
		assertTrue(sp().getBoolean("isLogin", false));
		assertEquals("13900000701", sp().getString("mobile"));
		assertTrue(sp().getString("id").startsWith("100"));
		// Both tokens are 32 characters long.
		assertEquals(32, sp().getString("access_token").length());
		assertEquals(32, sp().getString("refresh_token").length());
	}

	@Test
	public void loginByQqOrWechatSignsInThroughTheService() {
		try {
			LoginActivity a = start(LoginActivity.class, new Intent());
			// No user id is set for QQ yet, so the click signs no one in and the screen stays
			// open.
			clickText(a, "QQ登录"); // nobody signed in
			assertFalse(a.isFinishing());
			assertFalse(sp().getBoolean("isLogin", false));

			String[][] ways = {{QQ.NAME, "QQ登录", "QQ用户"}, {Wechat.NAME, "微信登录", "微信用户"}};
			for (String[] w : ways) {
				// With an id set for the platform, its sign-in succeeds on the next click.
				ShareSDK.setUserId(w[0], "openid-0702");
				LoginActivity b = start(LoginActivity.class, new Intent());
				clickText(b, w[1]);
				waitFor(b::isFinishing);
				assertTrue(sp().getString("username").startsWith(w[2]));
				assertTrue(sp().getBoolean("isLogin", false));
				// w[0] is the very QQ.NAME constant placed in the array, so == picks qq for the
				// first entry and wechat for the second.
				assertTrue(StubServer.log().contains("type=" + (w[0] == QQ.NAME ? "qq" : "wechat")));
			}
			// a is the first screen and is still open, so its agreement link still works.
			clickText(a, "用户协议");
			assertEquals(UserAgreementActivity.class.getName(), nextScreen(a));
		} finally {
			// Cleared in finally so that later tests start with no platform user.
			ShareSDK.setUserId(QQ.NAME, null);
			ShareSDK.setUserId(Wechat.NAME, null);
		}
	}

	@Test
	public void mineShowsTheUserAndItsBalanceAndOpensItsEntries() {
		start(MineActivity.class, new Intent());
		// Without a login, Mine only shows a toast.
		waitFor(() -> "请先登录".equals(toast()));

		login("13900000703");
		// The service phone comes with the server config and is needed by the kefu call below, so
		// the test waits until it is saved.
		waitFor(() -> sp().getString("other_service_tel", null) != null);
		MineActivity m = start(MineActivity.class, new Intent());
		assertEquals("用户0703", text(m, R.id.mine_username));
		assertEquals("13900000703", text(m, R.id.mine_phone));
		waitFor(() -> text(m, R.id.tv_coin).length() > 0);
		// The balance shows with one decimal and 个, while the preference keeps "0".
		assertEquals("0.0个", text(m, R.id.tv_coin));
		assertEquals("0", sp().getString("my_beauty_coin"));
		ImageView avatar = m.findViewById(R.id.iv_person); // pic/avatar.png is 16 px, the placeholder 48
		waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 16);

		click(m, R.id.ll_mine_order);
		assertEquals(OrderListActivity.class.getName(), nextScreen(m));
		click(m, R.id.ll_mine_beauty_coin);
		assertEquals(BeautyCoinActivity.class.getName(), nextScreen(m));
		click(m, R.id.ll_mine_address);
		assertEquals(MyAddressActivity.class.getName(), nextScreen(m));
		clickText(m, "我的优惠券");
		assertEquals(CouponActivity.class.getName(), nextScreen(m));
		clickText(m, "我的收藏");
		assertEquals(CollectionActivity.class.getName(), nextScreen(m));
		clickText(m, "个人资料 >");
		assertEquals(PersonalDataActivity.class.getName(), nextScreen(m));
		click(m, R.id.kefu_ll);
		Intent call = next(m);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008000000", call.getDataString());
	}

	@Test
	public void nicknameIsSavedOnTheServerAndInThePreferences() {
		UsernameActivity u = start(UsernameActivity.class, new Intent());
		type(u, R.id.et_username, "小美");
		clickText(u, "确定");
		// Without a login the change is refused and the screen stays open.
		waitFor(() -> "修改失败！".equals(toast())); // not logged in
		assertFalse(u.isFinishing());

		login("13900000704");
		PersonalDataActivity p = start(PersonalDataActivity.class, new Intent());
		assertEquals("用户0704", text(p, R.id.person_username));
		assertEquals("13900000704", text(p, R.id.person_phone));
		clickRow(p, "昵称");
		u = start(UsernameActivity.class, next(p));
		clickText(u, "确定");
		assertEquals("用户名不能为空！", toast());
		// The spaces around the name are trimmed before it is sent and saved.
		type(u, R.id.et_username, " 小美0704 ");
		clickText(u, "确定");
		waitFor(u::isFinishing);
		assertEquals("修改成功！", toast());
		assertEquals("小美0704", sp().getString("username"));
		// A fresh PersonalDataActivity reads the saved name.
		assertEquals("小美0704", text(start(PersonalDataActivity.class, new Intent()), R.id.person_username));
	}

	@Test
	public void bindPhoneChecksTheCodeThenSavesTheLogin() {
		login("13900000705");
		String id = sp().getString("id");
		PersonalDataActivity p = start(PersonalDataActivity.class, new Intent());
		clickRow(p, "手机号");
		Intent intent = next(p);
		// PersonalDataActivity passes the nickname on to the binding screen.
		assertEquals("用户0705", intent.getStringExtra("nickname"));
		BindingNumberActivity b = start(BindingNumberActivity.class, intent);
		type(b, R.id.et_phone, "123");
		click(b, R.id.get_verification_code);
		// The binding screen's toasts have no ! at the end, unlike the login screen's.
		waitFor(() -> "获取短信验证码失败".equals(toast()));
		type(b, R.id.et_phone, "13900000706");
		click(b, R.id.get_verification_code);
		waitFor(() -> "获取短信验证码成功".equals(toast()));
		assertTrue(text(b, R.id.get_verification_code).endsWith("秒"));

		clickText(b, "绑定");
		assertEquals("电话号码和验证码不能为空", toast());
		String code = smsCode("13900000706");
		type(b, R.id.et_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		clickText(b, "绑定");
		waitFor(() -> "验证码错误".equals(toast()));
		type(b, R.id.et_code, code);
		clickText(b, "绑定");
		waitFor(b::isFinishing);
		// Binding logs the user in and grants one point, kept as score "1".
		assertEquals("登录成功,领取了一个积分", toast());
		// The user id stays the same; only the mobile changes.
		assertEquals(id, sp().getString("id"));
		assertEquals("13900000706", sp().getString("mobile"));
		assertEquals("1", sp().getString("score"));
	}

	@Test
	public void pointsSignInOnceADayAndShareAfterLogin() {
		MyPointsActivity m = start(MyPointsActivity.class, new Intent());
		// Without a login, sharing leads to LoginActivity.
		clickText(m, "分享");
		assertEquals(LoginActivity.class.getName(), nextScreen(m));

		login("13900000707");
		m = start(MyPointsActivity.class, new Intent());
		assertEquals("0", text(m, R.id.tv_jifen));
		// The first sign-in of the day raises the points from 0 to 1.
		clickText(m, "签到领积分");
		waitFor(() -> "恭喜你领取了签到积分".equals(toast()));
		assertEquals("1", text(m, R.id.tv_jifen));
		// A second sign-in on the same day is refused, and the score stays at 1.
		clickText(m, "签到领积分");
		waitFor(() -> "你今天已经签到过了".equals(toast()));
		assertEquals("1", sp().getString("score"));

		clickText(m, "分享");
		// The share uses the logo under UrlCommon.imageUrl and a text carrying the package name.
		assertEquals(UrlCommon.imageUrl + "logo-weixin108.PNG", OnekeyShare.getLastShown().getImageUrl());
		assertTrue(OnekeyShare.getLastShown().getText().contains("apkName=com.zalmetor.shangnamei"));
	}

	@Test
	public void anOldTokenIsRefreshedBeforeTheNextRequestEveryTime() {
		login("13900000708");
		String token = sp().getString("access_token");
		// A token saved 100 minutes ago is still used as it is.
		sp().saveLong("access_token_time", System.currentTimeMillis() - 100 * 60000L);
		MineActivity m = start(MineActivity.class, new Intent());
		waitFor(() -> text(m, R.id.tv_coin).length() > 0);
		assertEquals(token, sp().getString("access_token"));

		for (int i = 0; i < 2; i++) {
			String old = sp().getString("access_token");
			// At 111 minutes the token is refreshed before the request, so the threshold lies
			// between 100 and 111 minutes. The loop checks that this happens for each old token,
			// not only once.
			sp().saveLong("access_token_time", System.currentTimeMillis() - 111 * 60000L);
			start(MineActivity.class, new Intent());
			waitFor(() -> !old.equals(sp().getString("access_token")));
			// The refresh stores a new time within a minute of now.
			assertTrue(System.currentTimeMillis() - sp().getLong("access_token_time", 0) < 60000);
		}
		MineActivity again = start(MineActivity.class, new Intent()); // the new token works
		waitFor(() -> text(again, R.id.tv_coin).length() > 0);
		// The request log carries the newest token, so the refreshed one is what the app sends.
		assertTrue(StubServer.log().contains("access_token=" + sp().getString("access_token")));
	}
}
