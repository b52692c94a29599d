/** Stand-in for ShareSDK (a sign-in and share service): the signed-in user; the stand-in knows only the user id. */
package cn.sharesdk.framework;

public class PlatformDb {

	private final String userId;

	PlatformDb(String userId) {
		this.userId = userId;
	}

	/**
	 * Always null here, unlike ShareSDK, which keeps the token from sign-in.
	 */
	public String getToken() {
		return null;
	}

	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserId() {
		return userId;
	}
}
