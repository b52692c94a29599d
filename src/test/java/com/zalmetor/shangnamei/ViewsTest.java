package com.zalmetor.shangnamei;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmetor.shangnamei.tool.CustomDialog;
import com.zalmetor.shangnamei.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ViewsTest extends AppTest {

	@Test
	public void xListViewAsksForRefreshAndMoreUntilStopped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, Robolectric.buildAttributeSet().build());
		final List<String> calls = new ArrayList<String>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		list.setPullLoadEnable(true);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));

		pull(list, 20);
		assertEquals(Arrays.asList(), calls);
		pull(list, 300);
		pull(list, 300);
		assertEquals(Arrays.asList("refresh"), calls);
		list.stopRefresh();
		pull(list, 300);
		assertEquals(Arrays.asList("refresh", "refresh"), calls);

		list.findViewById(R.id.xlistview_footer_content).performClick();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(3, calls.size());
		list.stopLoadMore();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(Arrays.asList("refresh", "refresh", "more", "more"), calls);
	}

	private static void pull(XListView list, float distance) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100 + distance, 0));
	}

	@Test
	public void customDialogHandsOnThePickedPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialog dialog = new CustomDialog(activity, "操作", Arrays.asList("编辑", "删除"));
		final List<Integer> picked = new ArrayList<Integer>();
		dialog.setItemOnClickListener(new CustomDialog.MyItemOnClickListener() {
			public void itemOnClick(int position) {
				picked.add(position);
			}
		});
		dialog.show();
		shadowOf((ListView) dialog.findViewById(R.id.item_dialog_list_lv)).performItemClick(1);
		assertEquals(Arrays.asList(1), picked);
	}
}
