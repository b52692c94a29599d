/*
 * Covers MainActivity's four tabs, HomeActivity's menus, adverts, topics and city label,
 * CityActivity's lists, result and location client, leaving by pressing back twice, and
 * BeautyRankActivity's medals. TabHostShadow is installed for every test through @Config so the
 * tab host can be cleared. The helpers at the bottom read state only through Robolectric shadows:
 * tab() clicks a label's parent, intent() and shown() read the current tab spec's content intent,
 * and highlighted() requires icon and label to agree. A location is supplied through a system
 * property, which is removed after every test.
 */
package com.zalmetor.shangnamei;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalmetor.shangnamei.activity.*;
import com.zalmetor.shangnamei.model.Naked;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs, Home, the city chooser and the coin ranking. */
@Config(shadows = HomeTest.TabHostShadow.class)
public class HomeTest extends AppTest {

	/** Robolectric's TabActivity host keeps the added tabs but cannot clear them (clearAllTabs fails): this empties it. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowTabHost {
		/**
		 * Replaces clearAllTabs by emptying the shadow's private "tabSpecs" list;
		 * ReflectionHelpers throws if that field is missing.
		 */
		@Implementation
		protected void clearAllTabs() {
			ReflectionHelpers.<List<?>>getField(this, "tabSpecs").clear();
		}
	}

	/**
	 * Runs after every test, so a location set by one test never reaches the next one.
	 */
	@After
	public void noLocation() {
		System.clearProperty("baidu.location");
	}

	@Test
	public void tabsOpenTheirScreensAndRankAndMineNeedALogin() {
		MainActivity main = start(MainActivity.class, new Intent());
		// A fresh main screen starts on tab 1.
		assertEquals(1, highlighted(main));
		for (int n : new int[] { 2, 3 }) { // not logged in: the login screen, the tab stays
			tab(main, n);
			assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
			assertEquals(HomeActivity.class.getName(), shown(main));
			assertEquals(1, highlighted(main));
		}
		// Tab 4 needs no login and switches at once.
		tab(main, 4);
		assertEquals(BeautyListActivity2.class.getName(), shown(main));
		assertEquals(4, highlighted(main));

		login("13900005001");
		tab(main, 2);
		assertEquals(BeautyRankActivity.class.getName(), shown(main));
		assertEquals(2, highlighted(main));
		tab(main, 3);
		assertEquals(MineActivity.class.getName(), shown(main));
		assertEquals(3, highlighted(main));
		tab(main, 1);
		assertEquals(HomeActivity.class.getName(), shown(main));
		assertEquals(1, highlighted(main));
		// The loop's next() calls took the two login intents, so null here means that switching
		// tabs after login started no screen of its own.
		assertNull(next(main));
	}

	@Test
	public void homeShowsAdvertsTopicsAndTheLocatedCity() {
		// Three comma-separated fields; the last is the city that the label and the "city"
		// preference must show.
		System.setProperty("baidu.location", "22.54,114.06,深圳市");
		HomeActivity home = start(HomeActivity.class, new Intent());
		ViewGroup container = (ViewGroup) home.findViewById(R.id.linearContainer);
		// The adverts and both topic images load asynchronously, so the test waits for all three
		// before checking.
		waitFor(() -> container.getChildCount() > 0 && image(home, R.id.home_topic_img_1) && image(home, R.id.home_topic_img_2));
		assertEquals(2, ((ViewPager) container.getChildAt(0).findViewById(R.id.vp)).getAdapter().getCount());
		assertEquals("深圳市", text(home, R.id.home_tv_city));
		// The located city is also stored under "city" in shared preferences.
		assertEquals("深圳市", new SharedPreferencesUtil(home).getString("city", null));
	}

	@Test
	public void homeMenusAndTopicsOpenTheirScreens() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		// menus[i] must open screens[i]; the two arrays are paired by index.
		int[] menus = { R.id.rl_menu_special, R.id.rl_menu_factory, R.id.rl_menu_discount };
		Class<?>[] screens = { NakedPriceActivity.class, LimitSalesActivity.class, BeautyListActivity.class };
		for (int i = 0; i < 3; i++) {
			click(home, menus[i]);
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
		// The topics must have arrived first, because a tap made before they come opens nothing
		// (see the next test).
		waitFor(() -> image(home, R.id.home_topic_img_2));
		click(home, R.id.home_topic_img_1); // an activity topic: its goods, then the detail
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent detail = next(home);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// These are the same extras that topicGoodsStayAtTheirActivityPrice builds by hand: tag 2,
		// isIndexTopic and Naked 2001.
		assertEquals(2, detail.getIntExtra("activityTag", 0));
		assertTrue(detail.getBooleanExtra("isIndexTopic", false));
		assertEquals("2001", ((Naked) detail.getSerializableExtra("goods_info")).getId());
		click(home, R.id.home_topic_img_2); // a goods topic (type "1"), sent without the activity tapped before
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("1011", ((Naked) next(home).getSerializableExtra("goods_info")).getId());
	}

	@Test
	public void aTopicTappedBeforeTheTopicsCameOpensNothing() {
		int asked = StubServer.log().split("/Home/Topic/index").length;
		// Only the next topics request receives the broken reply, so the home screen never gets
		// its topics.
		StubServer.answerNext("/Home/Topic/index", "broken"); // the topics never come
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.home_topic_img_1);
		click(home, R.id.home_topic_img_2);
		// Neither tap started a screen.
		assertNull(next(home));
		// Waiting for the request to be logged makes sure the queued broken reply is used up by
		// this test.
		waitFor(() -> StubServer.log().split("/Home/Topic/index").length > asked);
	}

	@Test
	public void cityScreenStopsLocatingWhenItGoes() {
		// setup() runs create, start and resume, which must start the location client; destroy()
		// must stop it.
		ActivityController<CityActivity> c = Robolectric.buildActivity(CityActivity.class, new Intent()).setup();
		assertTrue(c.get().mLocationClient.isStarted());
		c.destroy();
		assertFalse(c.get().mLocationClient.isStarted());
	}

	@Test
	public void homeShowsTheCityPickedInTheCityScreen() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		click(home, R.id.home_tv_city);
		// Tapping the city label starts CityActivity for a result with request code 0, and the
		// code replays that intent below.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(0, request.requestCode);
		CityActivity city = start(CityActivity.class, request.intent);
		ListView list = (ListView) city.findViewById(R.id.ListView);
		// rows() puts a space after each name, hence the trailing space in the expected text.
		waitFor(() -> rows(list).equals("北京市 广东省 上海市 "));
		// Row 1 is the second province; tapping it replaces the list with that province's cities.
		shadowOf(list).performItemClick(1);
		waitFor(() -> rows(list).equals("广州市 深圳市 "));
		// Tapping a city row picks that city, saves it and finishes the screen.
		shadowOf(list).performItemClick(1);
		assertTrue(city.isFinishing());
		assertEquals("深圳市", new SharedPreferencesUtil(city).getString("city", null));
		// The test passes the result back by hand, and the home label must then show the chosen
		// city.
		shadowOf(home).receiveResult(request.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("深圳市", text(home, R.id.home_tv_city));
	}

	@Test
	public void cityScreenReturnsTheLocatedCityAndBackReturnsNothing() {
		System.setProperty("baidu.location", "39.91,116.40,北京市");
		CityActivity city = start(CityActivity.class, new Intent());
		waitFor(() -> text(city, R.id.tv_location_city).equals("北京市"));
		((View) city.findViewById(R.id.tv_location_city).getParent()).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("北京市", shadowOf(city).getResultIntent().getStringExtra("city"));
		assertEquals("北京市", new SharedPreferencesUtil(city).getString("city", null));

		CityActivity other = start(CityActivity.class, new Intent());
		clickText(other, "返回");
		assertTrue(other.isFinishing());
		// Leaving with the back label returns no city, only RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
		HomeActivity home = start(HomeActivity.class, new Intent());
		// This security manager allows everything but turns System.exit into a SecurityException,
		// so the exit status can be checked without ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(home);
			assertEquals("再按一次退出程序", toast());
			// Waiting past the two-second window makes the next press count as a first press
			// again; the toast reset makes sure the check below sees a new toast.
			Thread.sleep(2100);
			ShadowToast.reset();
			back(home); // too late: asks again
			assertEquals("再按一次退出程序", toast());
			assertFalse(home.isFinishing());
			// The third press comes within the window, so it must exit; reaching fail() means it
			// did not.
			back(home);
			fail("still running");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Put back in finally so that later tests can exit normally.
			System.setSecurityManager(null);
		}
		// The screen finishes before it exits.
		assertTrue(home.isFinishing());
	}

	@Test
	public void rankShowsMedalsOnTheFirstThreeRowsOnly() {
		login("13900005002");
		MainActivity main = start(MainActivity.class, new Intent());
		tab(main, 2);
		// The tab host does not run the tab's screen here, so the test starts BeautyRankActivity
		// itself with that tab's intent.
		BeautyRankActivity rank = start(BeautyRankActivity.class, intent(main));
		ListView list = (ListView) rank.findViewById(R.id.lv_beauty_rank);
		waitFor(() -> list.getChildCount() > 4 && medal(list, 0) && medal(list, 1) && medal(list, 2));
		// Each row reads as rank, nickname and coins, joined by spaces.
		assertEquals("1 小美 5200.0", row(list.getChildAt(0)));
		assertFalse(medal(list, 3));
		// Row 0 still shows a medal, so giving it as convertView for position 4 checks that the
		// adapter clears a reused row's medal.
		View reused = list.getAdapter().getView(4, list.getChildAt(0), list); // the first row scrolled out
		assertEquals("5", ((TextView) reused.findViewById(R.id.tv_beauty_rank_sequence)).getText());
		assertNull(((ImageView) reused.findViewById(R.id.img_symbol)).getDrawable());
	}

	/**
	 * n is 1-based; performClick returns true only if the parent has a click listener.
	 */
	private static void tab(MainActivity main, int n) {
		int[] labels = { R.id.main_tv1, R.id.main_tv2, R.id.main_tv3, R.id.main_tv4 };
		assertTrue(((View) main.findViewById(labels[n - 1]).getParent()).performClick());
	}

	private static Intent intent(MainActivity main) {
		return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	private static String shown(MainActivity main) {
		return intent(main).getComponent().getClassName();
	}

	/** The one tab whose icon and label are highlighted. */
	private static int highlighted(MainActivity main) {
		// For each tab, the selected-icon resource and the label colour 0xfffc5575 must be both
		// present or both absent. The result is the 1-based index of the only highlighted tab, 0
		// if none, and an assertion fails if a second one is found.
		int[] icons = { R.id.main_iv1, R.id.main_iv2, R.id.main_iv3, R.id.main_iv4 };
		int[] sel = { R.drawable.home_tab1_sel, R.drawable.home_tab2_sel, R.drawable.home_tab3_sel, R.drawable.home_tab4_sel };
		int[] labels = { R.id.main_tv1, R.id.main_tv2, R.id.main_tv3, R.id.main_tv4 };
		int found = 0;
		for (int i = 0; i < 4; i++) {
			boolean icon = shadowOf(((ImageView) main.findViewById(icons[i])).getDrawable()).getCreatedFromResId() == sel[i];
			assertEquals(icon, ((TextView) main.findViewById(labels[i])).getCurrentTextColor() == 0xfffc5575);
			if (icon) {
				assertEquals(0, found);
				found = i + 1;
			}
		}
		return found;
	}

	private static boolean image(Activity activity, int id) {
		return ((ImageView) activity.findViewById(id)).getDrawable() != null;
	}

	private static boolean medal(ListView list, int row) {
		return ((ImageView) list.getChildAt(row).findViewById(R.id.img_symbol)).getDrawable() != null;
	}

	private static String row(View row) {
		int[] ids = { R.id.tv_beauty_rank_sequence, R.id.tv_nick_name, R.id.tv_beauty_coin };
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// Only the first text is written without a leading space, so the result looks like "1
			// name coins".
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		}
		return sb.toString();
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_other_city)).getText()).append(' ');
		}
		return sb.toString();
	}

	/**
	 * Only ACTION_DOWN is sent, so the screen has to react on key down.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
