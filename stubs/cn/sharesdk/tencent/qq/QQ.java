/** Stand-in for ShareSDK (a sign-in and share service): the QQ platform's name. */
package cn.sharesdk.tencent.qq;

/**
 * Only the name here; in ShareSDK, QQ is itself a Platform subclass.
 */
public class QQ {
	public static final String NAME = "QQ";
}
