/*
 * Initialises the global ImageLoader with an unlimited disk cache in the given directory when that
 * directory exists or can be created.
 */
package com.zalmetor.shangnamei.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 初始化 ImageLoader
 */
public class ImageLoaderConfig {

	/** 图片缓存放在 cacheDir；目录建不了时用默认缓存目录 */
	public static void initImageLoader(Context context, String cacheDir) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		File dir = new File(cacheDir);
		// isDirectory is checked first because mkdirs returns false for a directory that already
		// exists.
		if (dir.isDirectory() || dir.mkdirs()) {
			builder.diskCache(new UnlimitedDiskCache(dir));
		}
		ImageLoader.getInstance().init(builder.build());
	}
}
