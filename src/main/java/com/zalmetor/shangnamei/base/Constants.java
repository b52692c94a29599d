/*
 * Holds the preferences file name and builds external-storage paths, with the image cache
 * directory nested under the app's base folder.
 */
package com.zalmetor.shangnamei.base;

import android.os.Environment;

public class Constants {

	// 帐号资料表
	public static final String SHARED_PREFERENCE_NAME = "shang_na_mei_prefs";

	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String BASE_PATH = SD_PATH + "/" + "shang_na_mei" + "/";

	public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";

}
