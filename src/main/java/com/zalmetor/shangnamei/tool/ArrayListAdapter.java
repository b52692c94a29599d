/*
 * Base adapter over a list that subclasses fill in; it supplies count, item and id, and keeps the
 * layout inflater their row views use.
 */
package com.zalmetor.shangnamei.tool;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over mList, which subclasses fill; they inflate rows with layoutInflater in getView.
 * A null list counts as empty.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	protected LayoutInflater layoutInflater;

	public ArrayListAdapter(Activity context) {
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows, so the adapter can be attached before data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay with an item when the list
		// changes.
		return position;
	}
}
