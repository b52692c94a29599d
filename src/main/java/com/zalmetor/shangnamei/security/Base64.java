/*
 * Wraps Android's Base64: encoding uses NO_WRAP so the output has no line breaks, while decoding
 * uses the default flags.
 */
package com.zalmetor.shangnamei.security;

/**
 * 标准 Base64 编解码（TripleDES 用）
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
