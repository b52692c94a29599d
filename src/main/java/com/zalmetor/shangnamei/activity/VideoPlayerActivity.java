/*
 * Loads the video_url extra into a WebView with JavaScript enabled, and destroys the view when the
 * activity ends.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmetor.shangnamei.R;

/**
 * Plays a news video: the extra video_url is loaded in the web view.
 */
public class VideoPlayerActivity extends Activity {
	private WebView wvVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		wvVideo = (WebView) findViewById(R.id.wv_video);
		wvVideo.getSettings().setJavaScriptEnabled(true);
		// 在本页面内打开和播放, 不跳到浏览器
		wvVideo.setWebViewClient(new WebViewClient());
		// A default WebChromeClient is set next to the WebViewClient, so the page's browser-side
		// UI callbacks have a handler.
		wvVideo.setWebChromeClient(new WebChromeClient());
		wvVideo.loadUrl(getIntent().getStringExtra("video_url"));
	}

	// 关闭时停止播放
	@Override
	protected void onDestroy() {
		// destroy runs before super.onDestroy, and the view must not be used after this call.
		wvVideo.destroy();
		super.onDestroy();
	}

	public void back(View view) {
		finish();
	}
}
