/*
 * Drives the address screens end to end against the stub server: the list, the add form with its
 * region chooser, the edit form opened from a row, and delete from a long-press dialog. Tests that
 * need a login each use their own phone number, because the server instance is shared across
 * tests. Existing rows are seeded through APIClient. Results are checked by starting
 * MyAddressActivity again and reading its laid-out rows. Started activities are not launched
 * automatically: the helpers take the next started intent, start it by hand, and hand results back
 * with receiveResult.
 */
package com.zalmetor.shangnamei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetor.shangnamei.activity.AddAddressActivity;
import com.zalmetor.shangnamei.activity.AddressChooseActivity;
import com.zalmetor.shangnamei.activity.ModifyAddressActivity;
import com.zalmetor.shangnamei.activity.MyAddressActivity;
import com.zalmetor.shangnamei.filter.FilterAddAddrees;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.tool.CustomDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses: the list, add with the region chooser, edit, delete. */
public class AddressTest extends AppTest {

	@Test
	public void addWithRegionChooserAndDefaultBoxThenListed() {
		login("13800080001");
		MyAddressActivity list = start(MyAddressActivity.class, new Intent());
		assertEquals("收货地址", text(list, R.id.top_nav_title_tv));
		click(list, R.id.top_nav_right_img); // the "+"
		// The click only records the intent in the shadow; the test starts the add screen from
		// that intent.
		Intent intent = next(list);
		assertEquals(AddAddressActivity.class.getName(), intent.getComponent().getClassName());
		AddAddressActivity add = start(AddAddressActivity.class, intent);
		assertEquals("添加收货地址", text(add, R.id.top_nav_title_tv));
		assertEquals("保存", text(add, R.id.top_nav_right_tv));
		fill(add, "张三", "13912345678", "建国路1号");
		pickRegion(add, "广东省", "广州市", "天河区");
		// The chooser's three names come back joined with 、.
		assertEquals("广东省、广州市、天河区", text(add, R.id.tv_address_province_city));
		add.findViewById(R.id.cb_address_default).performClick();
		// Ticking the default box toasts its new state.
		assertEquals("选中", toast());
		click(add, R.id.top_nav_right_rl);
		// Saving is a network round trip, and the form finishes only after the server's success
		// reply.
		waitFor(add::isFinishing);
		assertEquals("添加成功!", toast());

		// A fresh list activity reloads from the server, so seeing the new row shows it was
		// stored.
		list = start(MyAddressActivity.class, new Intent());
		ListView lv = rows(list, 1);
		View row = lv.getChildAt(0);
		assertEquals("张三", text(row, R.id.tv_my_address_name));
		assertEquals("(13912345678)", text(row, R.id.tv_my_address_phone_number));
		// The row joins region and street with no separator and puts the phone in parentheses.
		assertEquals("广东省、广州市、天河区建国路1号", text(row, R.id.tv_my_address));
		// The selector image marks the default address; it is visible here because the box was
		// ticked.
		assertEquals(View.VISIBLE, row.findViewById(R.id.my_address_selector_img).getVisibility());
		click(list, R.id.top_nav_Left_rl);
		assertTrue(list.isFinishing());
	}

	@Test
	public void addRefusesEachMissingOrWrongFieldAndShowsServerRefusal() {
		AddAddressActivity add = start(AddAddressActivity.class, new Intent());
		// Each case fails exactly one check, in the order the form validates: name, blank phone,
		// ten-digit phone, phone with the wrong leading digit, then region. The street is only
		// checked once a region is set.
		String[][] cases = {
				{"", "13912345678", "建国路1号", "请输入姓名！"},
				{"张三", " ", "建国路1号", "请输入手机号码！"},
				{"张三", "1391234567", "建国路1号", "请输入正确的手机号码！"},
				{"张三", "23912345678", "建国路1号", "请输入正确的手机号码！"},
				{"张三", "13912345678", "", "请选择省市区!"}};
		for (String[] c : cases) {
			fill(add, c[0], c[1], c[2]);
			click(add, R.id.top_nav_right_rl);
			assertEquals(c[3], toast());
		}
		pickRegion(add, "北京市", "北京市", "朝阳区");
		click(add, R.id.top_nav_right_rl);
		assertEquals("请输入街道、门牌地址!", toast());
		add.findViewById(R.id.cb_address_default).performClick();
		// Two clicks return the box to unticked, and the latest toast reflects the second click.
		add.findViewById(R.id.cb_address_default).performClick();
		assertEquals("未选中", toast());
		// a cancelled pick keeps the region
		click(add, R.id.rl_add_address_choose);
		// A cancelled result with no data must leave the chosen region unchanged.
		shadowOf(add).receiveResult(next(add), Activity.RESULT_CANCELED, null);
		assertEquals("北京市、北京市、朝阳区", text(add, R.id.tv_address_province_city));
		assertFalse(add.isFinishing());

		// not logged in: the server refuses with its message, the form stays and the list stays empty
		fill(add, "张三", "13912345678", "建国路1号");
		click(add, R.id.top_nav_right_rl);
		// This test never logs in, so the save reaches the server, which refuses it. The refusal
		// message shows as a toast and the form stays open.
		waitFor(() -> "请先登录".equals(toast()));
		assertFalse(add.isFinishing());
		// Toasts are cleared so the wait below sees the list screen's own refusal, not the form's.
		ShadowToast.reset();
		MyAddressActivity list = start(MyAddressActivity.class, new Intent());
		waitFor(() -> "请先登录".equals(toast()));
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_my_address)).getCount());
	}

	@Test
	public void editOpensFilledAndSavesChanges() {
		login("13800080002");
		// The first seeded address is the default. The checks on rows 0 and 1 rely on the list
		// keeping seed order.
		seed("李四", "13911112222", "北京市、北京市、朝阳区", "光华路2号", 1);
		seed("王五", "13933334444", "上海市、上海市、浦东新区", "世纪大道3号", 0);
		MyAddressActivity list = start(MyAddressActivity.class, new Intent());
		ListView lv = rows(list, 2);
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.my_address_selector_img).getVisibility());
		// Tapping row 0 opens the edit screen filled with that address, including the ticked
		// default box.
		assertTrue(shadowOf(lv).performItemClick(0));
		Intent intent = next(list);
		assertEquals(ModifyAddressActivity.class.getName(), intent.getComponent().getClassName());
		ModifyAddressActivity edit = start(ModifyAddressActivity.class, intent);
		assertEquals("修改收货地址", text(edit, R.id.top_nav_title_tv));
		assertEquals("李四", text(edit, R.id.edt_address_name));
		assertEquals("13911112222", text(edit, R.id.edt_address_phone));
		assertEquals("北京市、北京市、朝阳区", text(edit, R.id.tv_address_province_city));
		assertEquals("光华路2号", text(edit, R.id.edt_address_detail_street));
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_address_default)).isChecked());

		((EditText) edit.findViewById(R.id.edt_address_phone)).setText("1391111222");
		click(edit, R.id.top_nav_right_rl);
		assertEquals("请输入正确的手机号码！", toast());
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.edt_address_phone)).setText("13911112222");
		((EditText) edit.findViewById(R.id.edt_address_name)).setText("李四四");
		pickRegion(edit, "广东省", "深圳市", "南山区");
		// Clicking the already ticked box clears the default.
		edit.findViewById(R.id.cb_address_default).performClick();
		click(edit, R.id.top_nav_right_rl);
		waitFor(edit::isFinishing);
		assertEquals("修改成功!", toast());

		lv = rows(start(MyAddressActivity.class, new Intent()), 2);
		View row = lv.getChildAt(0);
		assertEquals("李四四", text(row, R.id.tv_my_address_name));
		// The region changed while the street kept its old value.
		assertEquals("广东省、深圳市、南山区光华路2号", text(row, R.id.tv_my_address));
		assertEquals(View.GONE, row.findViewById(R.id.my_address_selector_img).getVisibility());
	}

	@Test
	public void longPressDeletesOnServerAndFromList() {
		login("13800080003");
		seed("赵六", "13955556666", "北京市、北京市、海淀区", "中关村4号", 0);
		seed("钱七", "13977778888", "北京市、北京市、东城区", "王府井5号", 0);
		MyAddressActivity list = start(MyAddressActivity.class, new Intent());
		ListView lv = rows(list, 2);
		// The long-click listener is called directly for position 0 and must return true to
		// consume the press.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
		ListView items = (ListView) dialog.findViewById(R.id.item_dialog_list_lv);
		assertEquals("删除", items.getItemAtPosition(0));
		AtomicInteger changes = new AtomicInteger();
		// Counts adapter notifications from this point on.
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { changes.incrementAndGet(); }
		});
		shadowOf(items).performItemClick(0);
		assertFalse(dialog.isShowing());
		waitFor(() -> "删除成功！".equals(toast()) && changes.get() == 2); // removed here, then reloaded
		rows(list, 1);
		assertEquals("钱七", text(lv.getChildAt(0), R.id.tv_my_address_name));
		// A new list activity confirms the server now holds only one address for this user.
		assertEquals(1, rows(start(MyAddressActivity.class, new Intent()), 1).getCount());
	}

	/**
	 * Sets the three text fields only; the region and the default box keep their current state.
	 */
	private static void fill(Activity a, String name, String phone, String street) {
		((EditText) a.findViewById(R.id.edt_address_name)).setText(name);
		((EditText) a.findViewById(R.id.edt_address_phone)).setText(phone);
		((EditText) a.findViewById(R.id.edt_address_detail_street)).setText(street);
	}

	/** Opens the chooser from the form, picks the three names and hands its result back. */
	private static void pickRegion(Activity form, String sheng, String shi, String qu) {
		click(form, R.id.rl_add_address_choose);
		Intent intent = next(form);
		assertEquals(AddressChooseActivity.class.getName(), intent.getComponent().getClassName());
		AddressChooseActivity choose = start(AddressChooseActivity.class, intent);
		pick(choose, R.id.id_province, sheng);
		pick(choose, R.id.id_city, shi);
		pick(choose, R.id.id_district, qu);
		clickText(choose, "确定");
		assertTrue(choose.isFinishing());
		// The form receives exactly the code and data that the chooser set.
		shadowOf(form).receiveResult(intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	private static void pick(Activity a, int id, String name) {
		ListView lv = (ListView) a.findViewById(id);
		// A column may fill later, after a reply or after the choice above it, so this waits for
		// the name itself and not just for an adapter.
		waitFor(() -> lv.getAdapter() != null && shadowOf(lv).findIndexOfItemContainingText(name) >= 0);
		shadowOf(lv).clickFirstItemContainingText(name);
		// Runs the work posted by the selection before the next column is read.
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the list shows n rows and lays them out. */
	private static ListView rows(Activity list, int n) {
		ListView lv = (ListView) list.findViewById(R.id.lv_my_address);
		waitFor(() -> lv.getCount() == n);
		// ListView creates its child views only during layout, so measuring and laying out here
		// makes getChildAt return rows.
		lv.measure(0, 0);
		lv.layout(0, 0, 1000, 2000);
		return lv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Adds an address for the logged-in user through the app's client. */
	static void seed(String receiver, String mobile, String region, String location, int isDefault) {
		FilterAddAddrees f = new FilterAddAddrees();
		f.setReceiver(receiver);
		f.setMobile(mobile);
		f.setRegion(region);
		f.setLocation(location);
		f.setIs_default(isDefault);
		AtomicReference<Object> done = new AtomicReference<>();
		// The callback is a dynamic proxy that records onSuccess's first argument and returns null
		// from every method.
		APIClient.addAddress(f, (APIClient.ClientCallback) Proxy.newProxyInstance(APIClient.class.getClassLoader(),
				new Class<?>[] {APIClient.ClientCallback.class}, (p, m, args) -> {
					if (m.getName().equals("onSuccess")) done.set(args[0]);
					return null;
				}));
		// Only a success ends this wait; any other outcome runs into waitFor's timeout.
		waitFor(() -> done.get() != null);
	}
}
