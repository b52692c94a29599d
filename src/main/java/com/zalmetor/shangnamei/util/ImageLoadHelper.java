/*
 * Loads network images through the ImageLoader singleton with memory and disk caching, either
 * asynchronously into a view or as a bitmap returned to the caller. ImageLoader must be
 * initialised, as ImageLoaderConfig does, before either call.
 */
package com.zalmetor.shangnamei.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片加载（ImageLoader）
 */
public class ImageLoadHelper {
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ImageLoadHelper(Context context) {
	}

	/** 异步显示到 imageView */
	public void displayImage2(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 同步取图：在子线程下载并等它结束，失败返回 null */
	public Bitmap displayImage3(final String url) {
		// A one-element array lets the anonymous Runnable write the result, since captured locals
		// must be final.
		final Bitmap[] bitmap = new Bitmap[1];
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap[0] = ImageLoader.getInstance().loadImageSync(url, options);
			}
		});
		thread.start();
		try {
			// join blocks the calling thread until the load ends; if the wait is interrupted, the
			// method returns whatever bitmap[0] holds, possibly null.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return bitmap[0];
	}
}
