package com.zalmetor.shangnamei;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests, run against the server replacement in-process (see AppRunner). */
@RunWith(AppRunner.class)
public abstract class AppTest {

	/** Runs the main looper until the condition holds (network replies arrive on other threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ShadowLooper.idleMainLooper();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
		ShadowLooper.idleMainLooper();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
