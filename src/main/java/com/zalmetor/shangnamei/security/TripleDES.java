/*
 * Both methods build the same DESede key and IV from KEY_STR on every call, so
 * decryptIfNotEmptyStr reverses encryptIfNotEmptyStr when both sides share that constant. Failures
 * are printed and give the same empty string as empty input, so callers cannot tell the two apart.
 */
package com.zalmetor.shangnamei.security;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加解密：CBC 模式，PKCS5 填充，IV 取密钥的前 8 个字节
 * */
public class TripleDES {
	public static final String KEY_STR = "REPLACE_WITH_24BYTE_KEY!";

	/**
	 * 数据加密, 如果是空或者null，直接返回空字符串；出错时也返回空字符串
	 * */
	public static String encryptIfNotEmptyStr(String data) {
		if (TextUtils.isEmpty(data))
			return "";

		// getBytes uses the platform default charset, and decryption rebuilds the text the same
		// way, so both ends must share it.
		byte[] origData = data.getBytes();
		String result = "";
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec desKeySpec = new DESedeKeySpec(KEY_STR.getBytes());
			SecretKey key = keyFactory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			IvParameterSpec params = new IvParameterSpec(KEY_STR.substring(0, 8).getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, key, params);
			// PKCS5 padding rounds up to the next multiple of 8, e.g. 5 bytes give 8 and 8 give
			// 16.
			byte[] enc = cipher.doFinal(origData);
			result = new String(Base64.encode(enc));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 数据解密, 如果是空或者null，直接返回空字符串；出错时也返回空字符串
	 * */
	public static String decryptIfNotEmptyStr(String data) {
		if (TextUtils.isEmpty(data))
			return "";

		String result = "";
		byte[] encData = null;
		try {
			encData = Base64.decode(data.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec desKeySpec = new DESedeKeySpec(KEY_STR.getBytes());
			SecretKey key = keyFactory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			IvParameterSpec params = new IvParameterSpec(KEY_STR.substring(0, 8).getBytes());
			cipher.init(Cipher.DECRYPT_MODE, key, params);
			// A wrong key or altered input usually fails the padding check here, which lands in
			// the catch and yields an empty string.
			byte[] origData = cipher.doFinal(encData);
			result = new String(origData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
