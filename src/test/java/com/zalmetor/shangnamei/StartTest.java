/*
 * Runs the app's launch the way a user meets it: on a first launch StartActivity hands on to
 * GuideActivity, and the guide's last page leads to MainActivity, whose current tab is Home.
 * follow waits for each started Intent, checks its target and starts it. show prints the visible
 * texts of each screen so the run can be read. A second test waits for the server configuration
 * that the app writes through SharedPreferencesUtil.
 */
package com.zalmetor.shangnamei;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalmetor.shangnamei.activity.GuideActivity;
import com.zalmetor.shangnamei.activity.HomeActivity;
import com.zalmetor.shangnamei.activity.MainActivity;
import com.zalmetor.shangnamei.activity.StartActivity;
import com.zalmetor.shangnamei.base.BaseApplication;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host runs it: the launcher, the guide on a first launch, then the main tabs with Home.
 * Prints what each screen shows (README: the command that starts the app).
 */
public class StartTest extends AppTest {

	@Test
	public void firstLaunchShowsTheGuideThenHome() {
		// setup runs the launcher through create, start and resume; with no guide seen yet, its
		// next screen is GuideActivity.
		Activity guide = follow(Robolectric.buildActivity(StartActivity.class).setup().get(), GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(3); // swipes to the last page
		// 立即体验 sits on the last page, so the pager has to be moved there first.
		clickText(guide, "立即体验");
		Activity main = follow(guide, MainActivity.class);
		TabHost tabs = ((MainActivity) main).getTabHost();
		// The tab is not run here, so the Home Intent is read from the current tab spec and
		// started by hand.
		Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(HomeActivity.class.getName(), tab.getComponent().getClassName());
		Activity home = start(HomeActivity.class, tab);
		// Home fills linearContainer after loading, so the print waits for its first child.
		waitFor(() -> ((ViewGroup) home.findViewById(R.id.linearContainer)).getChildCount() > 0);
		show(home);

		// once the guide was seen the launcher goes straight to the main screen
		follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
	}

	@Test
	public void appSavesTheServerConfig() {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(BaseApplication.getInstance());
		// All four keys are read after waiting only for ctrl_rank_visitor, so the test relies on
		// them being saved together.
		waitFor(() -> sp.getString("ctrl_rank_visitor", null) != null);
		assertEquals("4008000000", sp.getString("other_service_tel", null));
		assertEquals("10", sp.getString("order_fee_shipping_num", null));
		assertEquals("/Uploads/", sp.getString("resource_img_path", null));
		assertEquals("1", sp.getString("ctrl_rank_visitor", null));
	}

	/** Waits for the screen that from starts, checks it and runs it. */
	private static Activity follow(Activity from, Class<? extends Activity> expected) {
		// The next screen may be started after the step that triggers it, so follow waits until
		// one is queued.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = next(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		Activity shown = start(expected, intent);
		show(shown);
		return shown;
	}

	private static void show(Activity activity) {
		// Each printed line starts with the screen's simple class name and a colon, followed by
		// the collected texts.
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
		collect(activity.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	private static void collect(View view, StringBuilder sb) {
		// An invisible view hides its whole subtree, so the walk stops here and skips its children
		// too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The walk is depth-first, so a parent's own text comes before its children's. For
		// example, a visible group holding TextViews "A" and "" adds " [A]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
