/*
 * Checks the store lists, the store detail, favourites and comments against StubServer. The
 * helpers build on each other: beijing saves 北京市 as the city and starts BeautyListActivity until
 * page one shows, store reads a row's Store, and detail opens BeautyParlorDetailActivity with that
 * Store and waits for both of its loads. List rows are counted from 0, and open and store add 1
 * because the XListView's header sits at position 0. Tests that need a signed-in user call login
 * with a number of their own.
 */
package com.zalmetor.shangnamei;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.zalmetor.shangnamei.activity.*;
import com.zalmetor.shangnamei.adapter.BeautySalonXListAdapter;
import com.zalmetor.shangnamei.model.Goods;
import com.zalmetor.shangnamei.model.Store;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.view.XListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Store lists, store detail, favourites and comments. */
public class StoresTest extends AppTest {

	@After
	public void noLocation() {
		// Several tests set the location without clearing it, so it is cleared after each test.
		System.clearProperty("baidu.location");
	}

	static void saveCity() {
		// The lists use the saved city when one is present, which is what the saved-city tests
		// rely on.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).saveString("city", "北京市");
	}

	static XListView list(Activity a) {
		return (XListView) a.findViewById(R.id.xListView);
	}

	/** Taps a row and returns the screen it starts, started. */
	static <T extends Activity> T open(Activity a, int row, Class<T> type) {
		ListView l = list(a);
		// Position row + 1 skips the header, so row 0 is the first store.
		l.performItemClick(null, row + 1, row + 1);
		Intent i = next(a);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return start(type, i);
	}

	static Store store(Activity a, int row) {
		// getItemAtPosition counts the header too, so row 0 maps to position 1.
		return (Store) list(a).getItemAtPosition(row + 1);
	}

	static BeautyParlorDetailActivity detail(Store s) {
		// The extras match what a list tap sends: activityTag 1 and activityTag1 0, as the list
		// test asserts, with the Store under storeInfo.
		Intent i = new Intent().putExtra("activityTag", 1).putExtra("activityTag1", 0).putExtra("storeInfo", s);
		BeautyParlorDetailActivity d = start(BeautyParlorDetailActivity.class, i);
		// Both progress bars hide when their loads finish; reading earlier would see partly filled
		// views.
		waitFor(() -> d.findViewById(R.id.progressBar2).getVisibility() == View.GONE
				&& d.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return d;
	}

	static BeautyListActivity beijing() {
		saveCity();
		BeautyListActivity a = start(BeautyListActivity.class, new Intent());
		// Ten rows is a full first page.
		waitFor(() -> rows(list(a)) == 10);
		return a;
	}

	@Test
	public void listShowsTheSavedCitysStoresPagesAndOpensOne() {
		BeautyListActivity a = beijing();
		assertEquals("线下特惠", text(a, R.id.tv_title));
		assertEquals("丽人美甲", cell(list(a), 0, R.id.title));
		assertEquals("朝阳区/三里屯路", cell(list(a), 0, R.id.tv_place));
		ListView l = list(a);
		// getAdapter here includes the header, so position 1 is the first store, whose star gives
		// progress 4.
		assertEquals(4, ((RatingBar) l.getAdapter().getView(1, null, l).findViewById(R.id.ratingbar)).getProgress());

		// The footer click asks for page two, which adds two rows.
		a.findViewById(R.id.xlistview_footer_content).performClick(); // pull up
		waitFor(() -> rows(list(a)) == 12);
		assertEquals("丽人美甲(东城店)", cell(list(a), 11, R.id.title));
		a.onRefresh(); // pull down
		waitFor(() -> rows(list(a)) == 10);

		// Data row 1 is the 海淀店 branch, so the title shows which store the Intent carried.
		BeautyParlorDetailActivity d = open(a, 1, BeautyParlorDetailActivity.class);
		assertEquals(1, d.getIntent().getIntExtra("activityTag", 0));
		assertEquals(0, d.getIntent().getIntExtra("activityTag1", -1));
		assertEquals("丽人美甲(海淀店)", text(d, R.id.tv_title));
		// a is still the list screen, and 返回 finishes it.
		clickText(a, "返回");
		assertTrue(a.isFinishing());
	}

	@Test
	public void locatedCityServesWhenNoneIsSavedAlsoOnReturn() {
		System.setProperty("baidu.location", "39.91,116.40,北京市");
		// Both list types share the layout and the paging, so the same steps run on each.
		for (Class<? extends Activity> type : Arrays.asList(BeautyListActivity.class, BeautyListActivity2.class)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, new Intent()).setup();
			Activity a = c.get();
			waitFor(() -> rows(list(a)) == 10);
			// 5km in row 0 shows that the located position was sent with the request.
			assertEquals("5km", cell(list(a), 0, R.id.tv_distance));
			a.findViewById(R.id.xlistview_footer_content).performClick();
			waitFor(() -> rows(list(a)) == 12);
			c.pause().resume(); // back from a store: page 1 again, same city
			// Resuming reloads page one, so the list is back to ten rows.
			waitFor(() -> rows(list(a)) == 10);
			// After the reload, the next page is page two again rather than three, and it still
			// lists the same city's 东城店 at row 11.
			a.findViewById(R.id.xlistview_footer_content).performClick();
			waitFor(() -> rows(list(a)) == 12);
			assertEquals("丽人美甲(东城店)", cell(list(a), 11, R.id.title));
		}
	}

	/** Opens a filter drop-down, waits for its rows and picks one. */
	static void pick(Activity a, int filter, int rowsShown, int row) {
		click(a, filter);
		// The drop-down is a PopupWindow, so it is found through the application's shadow rather
		// than the activity's views.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) p.getContentView().findViewById(R.id.listview);
		// Filter rows can arrive later, so the pick waits for the expected count. The popup list
		// has no header, so row is used as it is.
		waitFor(() -> lv.getAdapter().getCount() == rowsShown);
		lv.performItemClick(null, row, row);
		// Choosing a row has to close the drop-down.
		assertFalse(p.isShowing());
	}

	@Test
	public void filtersReloadPageOne() {
		BeautyListActivity a = beijing();
		// Row 2 of the area filter is 海淀区, which the filter label then shows.
		pick(a, R.id.filter1_tv, 4, 2);
		assertEquals("海淀区", text(a, R.id.filter_tv1));
		// A filter reloads page one, and only the four 海淀区 stores remain.
		waitFor(() -> rows(list(a)) == 4);
		for (int i = 0; i < 4; i++) {
			assertTrue(cell(list(a), i, R.id.tv_place).startsWith("海淀区"));
		}
		pick(a, R.id.filter2_tv, 5, 2); // 美发
		// The area and category filters combine: there is one 美发 store in 海淀区.
		waitFor(() -> rows(list(a)) == 1);
		assertEquals("潮发沙龙", cell(list(a), 0, R.id.title));
		pick(a, R.id.filter2_tv, 5, 0); // 全部
		pick(a, R.id.filter3_tv, 5, 0); // 口碑
		// Sorting by 口碑 keeps the area filter, so there are still four rows, now led by 雅颜美容. The
		// title in the wait tells the sorted answer apart from the earlier one.
		waitFor(() -> rows(list(a)) == 4 && cell(list(a), 0, R.id.title).equals("雅颜美容"));
		assertEquals("潮发沙龙", cell(list(a), 1, R.id.title));
		assertEquals("精雕整形", cell(list(a), 3, R.id.title));
		pick(a, R.id.filter1_tv, 4, 0); // 全部区域
		// Clearing the area keeps the sort: ten rows, with 雅颜美容 still first.
		waitFor(() -> rows(list(a)) == 10);
		assertEquals("雅颜美容", cell(list(a), 0, R.id.title));
	}

	@Test
	public void loadMoreAfterAFilterAsksForPageTwo() {
		saveCity();
		for (Class<? extends Activity> type : Arrays.asList(BeautyListActivity.class, BeautyListActivity2.class)) {
			Activity a = start(type, new Intent());
			waitFor(() -> rows(list(a)) == 10);
			more(list(a));
			waitFor(() -> rows(list(a)) == 12);
			pick(a, R.id.filter3_tv, 5, 0); // 口碑
			// The filter dropped the second page, so there are ten rows again; the title confirms
			// the sorted reply.
			waitFor(() -> rows(list(a)) == 10 && cell(list(a), 0, R.id.title).equals("雅颜美容"));
			more(list(a));
			// Twelve rows mean the load-more asked for page two of the filtered list rather than
			// going on to page three.
			waitFor(() -> rows(list(a)) == 12);
		}
	}

	@Test
	public void aWholeNumberStarShowsItsRating() {
		// Gson reads this JSON leniently, including the unquoted names and single quotes. star
		// comes in as the string "4", and the adapter turns it into progress 4.
		Store s = new Gson().fromJson("{id:'1',star:'4'}", Store.class);
		BeautySalonXListAdapter adapter = new BeautySalonXListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(s));
		View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
		assertEquals(4, ((RatingBar) row.findViewById(R.id.ratingbar)).getProgress());
	}

	@Test
	public void tabListOpensStoresWithoutTheirGoods() {
		saveCity();
		BeautyListActivity2 a = start(BeautyListActivity2.class, new Intent());
		waitFor(() -> rows(list(a)) == 10);
		assertEquals("线下网点", text(a, R.id.tv_title));
		// The tab list shows its own title and has no back button.
		assertEquals(View.GONE, a.findViewById(R.id.btn_back).getVisibility());
		BeautyParlorDetailActivity d = open(a, 0, BeautyParlorDetailActivity.class);
		waitFor(() -> d.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
		// Opened from the tab list, the detail hides the goods block but still loads ten comments.
		assertEquals(View.GONE, d.findViewById(R.id.ll_good_list).getVisibility());
		assertEquals(10, ((ListView) d.findViewById(R.id.listViewComment)).getCount());
	}

	@Test
	public void storeDetailShowsTheStoreAndLeadsOn() {
		BeautyListActivity a = beijing();
		BeautyParlorDetailActivity d = detail(store(a, 0));
		assertEquals("丽人美甲", text(d, R.id.tv_title));
		assertEquals("朝阳区三里屯路11号", text(d, R.id.tv_address));
		assertEquals("010-64160001", text(d, R.id.tv_phone));
		// ll_phone2 shows the store's mobile; store 1 has none, and there it is hidden, as checked
		// below.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_phone2).getVisibility());
		assertEquals("13800000001", text(d, R.id.tv_phone2));
		ListView goods = (ListView) d.findViewById(R.id.lvGoods);
		assertEquals(2, goods.getCount());
		assertEquals(10, ((ListView) d.findViewById(R.id.listViewComment)).getCount());
		assertEquals(View.GONE, d.findViewById(R.id.progressBar3).getVisibility());
		assertEquals(View.GONE, detail(store(a, 1)).findViewById(R.id.ll_phone2).getVisibility()); // no mobile

		// lvGoods has no header, so position 0 is its first goods, 基础美甲.
		goods.performItemClick(null, 0, 0);
		Intent g = next(d);
		assertEquals(GoodsDetailActivity.class.getName(), g.getComponent().getClassName());
		assertEquals(1, g.getIntExtra("activityTag", 0));
		assertEquals("基础美甲", ((Goods) g.getSerializableExtra("goods_info")).getName());

		click(d, R.id.ll_phone1);
		// ll_phone1 hands on a tel: Uri; ll_phone2 also uses ACTION_CALL, as asserted below.
		assertEquals("tel:010-64160001", next(d).getDataString());
		click(d, R.id.ll_phone2);
		Intent call = next(d);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		click(d, R.id.tv_address);
		LocationActiviy map = start(LocationActiviy.class, next(d));
		// The map centres on the store's coordinates, compared within 1e-9.
		assertEquals(39.937, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(116.455, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.longitude, 1e-9);

		click(d, R.id.tv_comment);
		// The comment screen gets the store's id as partner_id.
		assertEquals("1", next(d).getStringExtra("partner_id"));
		click(d, R.id.button1);
		assertTrue(d.isFinishing());
	}

	@Test
	public void storePageListsItsBranchesAndOpensOne() {
		// Only the id is given; the detail loads the branches itself and hides progressBar3 when
		// done.
		BeautyParlorDetailActivity d = detail(new Gson().fromJson("{id:'1'}", Store.class));
		waitFor(() -> d.findViewById(R.id.progressBar3).getVisibility() == View.GONE);
		ListView branches = (ListView) d.findViewById(R.id.lvBranch);
		assertEquals(2, branches.getCount());
		assertEquals("丽人美甲(海淀店)", cell(branches, 0, R.id.title));
		assertEquals("丽人美甲(东城店)", cell(branches, 1, R.id.title));
		// The branch list has no header, so position 1 is the second branch, 东城店.
		branches.performItemClick(null, 1, 1);
		BeautyParlorDetailActivity b = start(BeautyParlorDetailActivity.class, next(d));
		assertEquals(1, b.getIntent().getIntExtra("activityTag", 0));
		assertEquals("丽人美甲(东城店)", text(b, R.id.tv_title));
	}

	static int icon(Activity a) {
		// The resource id the background was created from tells the favourite icons apart:
		// ic_collect_write means not saved and ic_collected_write means saved.
		return shadowOf(((ImageView) a.findViewById(R.id.savaImage)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void favouritesToggleAndAreListed() {
		login("13900060001");
		System.setProperty("baidu.location", "39.91,116.40,北京市");
		BeautyListActivity a = beijing();
		BeautyParlorDetailActivity d = detail(store(a, 0));
		assertEquals(R.drawable.ic_collect_write, icon(d));
		click(d, R.id.savaImage);
		// The icon is checked after the success toast, once the answer has come back.
		waitFor(() -> "收藏成功！".equals(toast()));
		assertEquals(R.drawable.ic_collected_write, icon(d));

		CollectionActivity c = start(CollectionActivity.class, new Intent());
		// This user's only favourite is the store just saved.
		waitFor(() -> rows(list(c)) == 1);
		assertEquals("丽人美甲", cell(list(c), 0, R.id.title));
		BeautyParlorDetailActivity d2 = open(c, 0, BeautyParlorDetailActivity.class);
		assertEquals("丽人美甲", text(d2, R.id.tv_title));
		// Opened from the favourites, the detail starts in the saved state.
		assertEquals(R.drawable.ic_collected_write, icon(d2));
		click(d2, R.id.savaImage);
		waitFor(() -> "取消收藏成功！".equals(toast()));
		assertEquals(R.drawable.ic_collect_write, icon(d2));
		click(d, R.id.savaImage); // no longer a favourite: refused
		waitFor(() -> "取消收藏失败！".equals(toast()));
		// d still showed the saved icon, so its tap asked to remove the store again; the refusal
		// leaves the icon as it was.
		assertEquals(R.drawable.ic_collected_write, icon(d));
		clickText(c, "返回");
		assertTrue(c.isFinishing());
	}

	@Test
	public void favouritesArePaged() {
		login("13900060002");
		System.setProperty("baidu.location", "39.91,116.40,北京市");
		BeautyListActivity a = beijing();
		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list(a)) == 12);
		// Eleven of the twelve stores are saved, one more than a page of favourites.
		for (int i = 0; i < 11; i++) {
			BeautyParlorDetailActivity d = detail(store(a, i));
			// Reading the toast count before the click lets the loop wait for this store's answer
			// before saving the next one.
			int n = ShadowToast.shownToastCount();
			click(d, R.id.savaImage);
			waitFor(() -> ShadowToast.shownToastCount() > n);
		}
		CollectionActivity c = start(CollectionActivity.class, new Intent());
		waitFor(() -> rows(list(c)) == 10);
		c.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list(c)) == 11);
		// The first store saved, 丽人美甲 from row 0, comes last at index 10, so favourites are listed
		// newest first.
		assertEquals("丽人美甲", cell(list(c), 10, R.id.title));
	}

	@Test
	public void shareNeedsLoginThenSharesTheStore() {
		BeautyListActivity a = beijing();
		BeautyParlorDetailActivity d = detail(store(a, 0));
		click(d, R.id.shareImage);
		// Without a login, sharing opens LoginActivity instead.
		assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
		login("13900060003");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // shared without a screenshot
		click(d, R.id.shareImage);
		assertEquals("丽人美甲", OnekeyShare.getLastShown().getText());
		// With storage unmounted no screenshot is saved, so the share carries no image path.
		assertNull(OnekeyShare.getLastShown().getImagePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the screenshot goes there
		click(d, R.id.shareImage);
		// With storage mounted, the share text is still the store's title.
		assertEquals("丽人美甲", OnekeyShare.getLastShown().getText());
	}

	@Test
	public void commentIsPostedOrRefused() {
		CommentActivity c = start(CommentActivity.class, new Intent().putExtra("partner_id", "1"));
		((EditText) c.findViewById(R.id.et_content)).setText("  ");
		// Two spaces count as empty, so the content is trimmed before the check, and the screen
		// stays open.
		clickText(c, "发表");
		assertEquals("评论内容不能为空！", toast());
		assertFalse(c.isFinishing());

		login("13900060004");
		CommentActivity c2 = start(CommentActivity.class, new Intent().putExtra("partner_id", "1"));
		((RatingBar) c2.findViewById(R.id.ratingbar1)).setRating(4);
		((RatingBar) c2.findViewById(R.id.ratingbar2)).setRating(3);
		((EditText) c2.findViewById(R.id.et_content)).setText("手法很好");
		// This post goes out under the login made just above.
		clickText(c2, "发表");
		waitFor(c2::isFinishing);
		assertEquals("评论成功", toast());
		// (?s) lets . cross line breaks, and the greedy start leaves the last log line holding
		// 手法很好 in group 1. For example, a log whose final request line contains 手法很好 yields just
		// that line.
		String sent = StubServer.log().replaceAll("(?s).*\n(.*手法很好.*?)\n.*", "$1");
		// The ratings go out as floats: star=4.0 from ratingbar1 and jisu=3.0 from ratingbar2.
		assertTrue(sent, sent.contains("star=4.0") && sent.contains("jisu=3.0"));
		BeautyParlorDetailActivity d = detail(new Gson().fromJson("{id:'1'}", Store.class));
		// The new comment appears first in the store's comments.
		assertEquals("手法很好", cell((ListView) d.findViewById(R.id.listViewComment), 0, R.id.tv_content));

		CommentActivity c3 = start(CommentActivity.class, new Intent().putExtra("partner_id", "1"));
		((EditText) c3.findViewById(R.id.et_content)).setText(new String(new char[141]).replace('\0', '长'));
		// 141 characters of 长 go over the server's limit; the screen still closes and shows the
		// server's message.
		clickText(c3, "发表");
		waitFor(c3::isFinishing);
		assertEquals("数据长度超出限制", toast());

		// With partner_id 999 the server answers 发表失败, and this screen closes as well.
		CommentActivity c4 = start(CommentActivity.class, new Intent().putExtra("partner_id", "999"));
		((EditText) c4.findViewById(R.id.et_content)).setText("好");
		clickText(c4, "发表");
		waitFor(c4::isFinishing);
		assertEquals("发表失败", toast());
		// The first screen, left open by the empty-content refusal, still responds to 返回.
		clickText(c, "返回");
		assertTrue(c.isFinishing());
	}
}
