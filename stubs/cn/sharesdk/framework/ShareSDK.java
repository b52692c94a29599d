/**
 * Stand-in for ShareSDK (a sign-in and share service): one Platform per name. The user who signs in on
 * a platform is the one a test set with setUserId(platform name, user id); null means nobody can.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	static final HashMap<String, String> userIds = new HashMap<String, String>();

	/**
	 * Does nothing here, unlike ShareSDK's initSDK, which sets up the SDK for the app.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	/** Test hook: the user id that signing in on this platform gives (null: signing in fails). */
	public static void setUserId(String platformName, String userId) {
		userIds.put(platformName, userId);
	}
}
