/**
 * Stand-in for ShareSDK's one-key share sheet (a share service): show() shares nothing; it keeps this
 * share as getLastShown(), where a test reads the text and image.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	private static OnekeyShare lastShown;

	private String text;
	private String imagePath;
	private String imageUrl;

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Title, links, comment and site are dropped here, unlike ShareSDK, which puts them into the
	 * shared content.
	 */
	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		lastShown = this;
	}

	/** Test hook: the share last passed to show(), or null. */
	public static OnekeyShare getLastShown() {
		return lastShown;
	}

	public String getText() {
		return text;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
