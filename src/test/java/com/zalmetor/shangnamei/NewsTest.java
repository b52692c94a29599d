/*
 * Checks the news list's paging and row taps, recovery after broken replies, and the news detail
 * with its video player. The list loads asynchronously from the StubServer ten items at a time, so
 * every check waits for a row count. Row positions count the pull-down header, so position n is
 * item n. open() starts a detail screen for an id and waits until its title arrives.
 */
package com.zalmetor.shangnamei;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import com.zalmetor.shangnamei.activity.NewsDetailActivity;
import com.zalmetor.shangnamei.activity.TuCaoActivity;
import com.zalmetor.shangnamei.activity.VideoPlayerActivity;
import com.zalmetor.shangnamei.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news list, a news item and its video. */
public class NewsTest extends AppTest {

	@Test
	public void newsListPagesAndARowOpensItsDetail() {
		TuCaoActivity activity = start(TuCaoActivity.class, new Intent());
		XListView list = (XListView) activity.findViewById(R.id.xListView);
		// The first page has 10 rows; more() loads the second page, which has 2, for a total of
		// 12.
		waitFor(() -> rows(list) == 10);
		assertEquals("春季护肤要点", cell(list, 0, R.id.title));
		more(list);
		waitFor(() -> rows(list) == 12);
		// row 3 under the pull-down header is the third item
		list.performItemClick(null, 3, 3);
		Intent intent = next(activity);
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The third item is sent as the id extra "3", a string.
		assertEquals("3", intent.getStringExtra("id"));
	}

	@Test
	public void aBrokenNewsReplyStopsTheSpinnersAndKeepsTheNextPage() {
		// in touch mode, as under a finger, no row is selected and the pull-down header is on top
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		XListView list = (XListView) start(TuCaoActivity.class, new Intent()).findViewById(R.id.xListView);
		waitFor(() -> rows(list) == 10);
		// brokenReplies comes from AppTest; after it, asking for more must still load the second
		// page.
		brokenReplies(list, "/Home/News/index");
		more(list);
		waitFor(() -> rows(list) == 12);
	}

	@Test
	public void newsDetailShowsTheItemAndPlaysItsVideo() {
		NewsDetailActivity detail = open("1");
		assertEquals("春季护肤要点", text(detail, R.id.tv_detail_title));
		assertEquals("时间：2016-03-01 09:00:00", text(detail, R.id.tv_detail_time));
		assertEquals("春季要注意补水和防晒。", text(detail, R.id.tv_detail_content));
		// The image is set as the view's background, so its bitmap is read from a BitmapDrawable.
		assertNotNull(((BitmapDrawable) detail.findViewById(R.id.iv_detail_image).getBackground()).getBitmap());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_video_player).getVisibility());

		click(detail, R.id.iv_video_player);
		Intent intent = next(detail);
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("video_url");
		assertTrue(url, url.endsWith("/Uploads/video/news1.mp4"));
		VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
		// The player loads the video URL straight into its WebView.
		assertEquals(url, shadowOf((WebView) player.findViewById(R.id.wv_video)).getLastLoadedUrl());

		// an item without a video has no play button
		assertEquals(View.GONE, open("2").findViewById(R.id.iv_video_player).getVisibility());
	}

	private static NewsDetailActivity open(String id) {
		NewsDetailActivity detail = start(NewsDetailActivity.class, new Intent().putExtra("id", id));
		// The detail loads asynchronously; a non-empty title means its reply has been applied.
		waitFor(() -> text(detail, R.id.tv_detail_title).length() > 0);
		return detail;
	}
}
