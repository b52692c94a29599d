/**
 * Stand-in for ShareSDK (a sign-in and share service): a sign-in platform. showUser signs in the user set
 * by ShareSDK.setUserId and reports onComplete(ACTION_USER_INFOR), or onError when none is set; the
 * listener is called on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return db != null;
	}

	public void removeAccount() {
		db = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to sign in through, so the setting changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * The account is ignored here, unlike ShareSDK, where it names whose profile to fetch and null
	 * means the signed-in user.
	 */
	public void showUser(String account) {
		final String userId = ShareSDK.userIds.get(name);
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userId == null) {
					db = null;
					if (l != null) {
						l.onError(Platform.this, ACTION_USER_INFOR, new Throwable(name + ": no user signed in"));
					}
					return;
				}
				db = new PlatformDb(userId);
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
				}
			}
		});
	}
}
