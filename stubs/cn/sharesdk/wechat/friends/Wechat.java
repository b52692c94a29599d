/** Stand-in for ShareSDK (a sign-in and share service): the WeChat platform's name. */
package cn.sharesdk.wechat.friends;

/**
 * Only the name here; in ShareSDK, Wechat is itself a Platform subclass.
 */
public class Wechat {
	public static final String NAME = "Wechat";
}
