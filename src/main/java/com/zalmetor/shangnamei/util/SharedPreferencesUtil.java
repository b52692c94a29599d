/*
 * Thin wrapper over one private preferences file, with typed getters that take defaults and savers
 * that each write a single key.
 */
package com.zalmetor.shangnamei.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmetor.shangnamei.base.Constants;

/**
 * 帐号资料等本地配置，全部存在 Constants.SHARED_PREFERENCE_NAME 一个文件里
 */
public class SharedPreferencesUtil {
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// This one-argument form returns an empty string, not null, when the key is absent.
		return sp.getString(key, "");
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void saveString(String key, String value) {
		// apply writes to disk in the background, but a following get in the same process already
		// sees the new value.
		sp.edit().putString(key, value).apply();
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public void saveLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}
}
