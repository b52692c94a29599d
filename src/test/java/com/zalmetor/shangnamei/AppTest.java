/*
 * Provides shared helpers for the app's Robolectric tests: starting activities, clicking by id or
 * by shown text, and waiting on replies that arrive from other threads. They also read list cells
 * through header wrappers and drive XListView refresh and load-more. login walks the real login
 * screen with the code the stub server logs. brokenReplies queues bad server answers to check
 * recovery. Most helpers idle the main looper after acting, so posted UI work is done before the
 * test checks anything.
 */
package com.zalmetor.shangnamei;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.zalmetor.shangnamei.activity.LoginActivity;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.view.XListView;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests, run against the server replacement in-process (see AppRunner). */
@RunWith(AppRunner.class)
public abstract class AppTest {

	/** Runs the main looper until the condition holds (network replies arrive on other threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		// Each pass idles the looper so replies posted from other threads run, then sleeps briefly
		// to let those threads progress.
		long end = System.currentTimeMillis() + 60000;
		try {
			while (!condition.call()) {
				// The deadline is checked only after the condition fails, so a condition that is
				// already true returns at once.
				assertTrue("timed out", System.currentTimeMillis() < end);
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// One more idle after success runs anything the last reply posted.
		ShadowLooper.idleMainLooper();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the lifecycle through resume and makes the activity visible, so its views
		// exist and are attached.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when no click listener is set, so the assert also checks the
		// view is wired up.
		assertTrue(view.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the view that shows this text (for onClick views that have no id). */
	protected static void clickText(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertTrue("no view shows " + text, view != null && view.performClick());
		ShadowLooper.idleMainLooper();
	}

	private static View find(View view, String text) {
		// Searches depth-first in child order and returns the first exact text match, checking
		// each view before its children.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Logs in through LoginActivity with the code the server sends to this phone. */
	protected static void login(String phone) {
		LoginActivity activity = start(LoginActivity.class, new Intent());
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
		click(activity, R.id.get_verification_code);
		// the countdown starts once the code request's reply (and its session cookie) is in
		waitFor(() -> !activity.findViewById(R.id.get_verification_code).isClickable());
		((EditText) activity.findViewById(R.id.et_code)).setText(smsCode(phone));
		clickText(activity, "登录");
		waitFor(activity::isFinishing);
		// Success is judged by the flag the app stores in its shared preferences.
		assertTrue(new SharedPreferencesUtil(activity).getBoolean("isLogin", false));
	}

	/** The last verification code the server sent to this phone (its log), or null. */
	protected static String smsCode(String phone) {
		Matcher m = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(StubServer.log());
		String code = null;
		// Keeps the last match, because the shared log may hold several codes for one phone.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Rows an XListView shows (its header and footer left out). */
	protected static int rows(XListView list) {
		// Counting through the wrapped adapter leaves out the header and footer; before any
		// adapter is set, the count is 0.
		return list.getAdapter() == null ? 0 : adapter(list).getCount();
	}

	/** The text of view id in data row position (0 is the first data row, under an XListView's header too). */
	protected static String cell(ListView list, int position, int id) {
		// Builds the row view fresh from the adapter, so it also works for rows that are not on
		// screen.
		return ((TextView) adapter(list).getView(position, null, list).findViewById(id)).getText().toString();
	}

	protected static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The list of a ViewPager's page, once its fragment is there. */
	protected static XListView page(FragmentActivity activity, int pager, int position) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, and
		// this lookup relies on that tag.
		String tag = "android:switcher:" + pager + ":" + position;
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (XListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.xListView);
	}

	/** Pulls up for the next page. */
	protected static void more(XListView list) {
		// Clicking the footer content starts load-more directly, with no touch events.
		assertTrue(list.findViewById(R.id.xlistview_footer_content).performClick());
	}

	/** Pulls the header down and lets go, for a refresh. */
	protected static void refresh(XListView list) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// Down at y 0, then move and up at y 1000: the move opens the header by (int)(1000 /
			// 1.8) = 555. That must exceed the header's full height for the release to start a
			// refresh.
			list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
		}
		// The spinner shows as soon as the release sets refreshing, before any reply.
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}

	/** Refreshes answered with a broken reply and with "not logged in", then a broken load-more: each stops its spinner and the rows stay. */
	protected static void brokenReplies(XListView list, String path) {
		int rows = rows(list);
		// The first reply is not JSON and the second is a JSON refusal with a message; each
		// refresh must end with its spinner gone.
		for (String reply : new String[] {"<html>", "{\"ret\":\"1000\",\"msg\":\"请先登录\"}"}) {
			StubServer.answerNext(path, reply);
			refresh(list);
			waitFor(() -> list.findViewById(R.id.xlistview_header_progressbar).getVisibility() != View.VISIBLE);
		}
		StubServer.answerNext(path, "<html>");
		more(list);
		waitFor(() -> list.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);
		// Failed replies must leave the rows that were there before.
		assertEquals(rows, rows(list));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
