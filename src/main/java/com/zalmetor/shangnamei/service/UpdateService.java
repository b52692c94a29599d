/*
 * Started service that fetches an apk from the URL in the apkURL extra, writes it to update.apk in
 * the app's external files directory and then opens the system installer on it. The work runs on a
 * fresh thread, and the service stops itself whether or not the download succeeded.
 */
package com.zalmetor.shangnamei.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new version's apk (extra apkURL) and hands it to the package installer.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String apkURL = intent.getStringExtra("apkURL");
		// The download runs on a new thread because onStartCommand is called on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					File apk = new File(getExternalFilesDir(null), "update.apk");
					InputStream in = new URL(apkURL).openStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					// 下载完成, 打开安装界面
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// NEW_TASK is required because the activity is started from a service context,
					// not an activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf();
			}
		}.start();
		// START_NOT_STICKY means a killed process does not restart the service with a null intent.
		return START_NOT_STICKY;
	}
}
