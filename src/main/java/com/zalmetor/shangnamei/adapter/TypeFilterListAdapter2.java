/*
 * Adapts Business items to single-text rows of the area drop-down, showing each item's getName. A
 * holder tag caches the TextView, so recycled rows only set the text again.
 */
package com.zalmetor.shangnamei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.model.Business;

import java.util.List;

/**
 * Rows of the area drop-down: the name of each business area.
 */
public class TypeFilterListAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, and the owner must notify the adapter after changing
	 * it.
	 */
	private List<Business> listData;

	public TypeFilterListAdapter2(Context context, List<Business> listData) {
		this.listData = listData;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeFilterListViewHolder2 holder;
		if (convertView == null) {
			holder = new TypeFilterListViewHolder2();
			// Inflating with a null parent ignores the item root's layout params.
			convertView = mInflater.inflate(R.layout.popup_layout_item2, null);
			holder.mtv = (TextView) convertView.findViewById(R.id.popup_layout_item2);
			convertView.setTag(holder);
		} else {
			holder = (TypeFilterListViewHolder2) convertView.getTag();
		}
		holder.mtv.setText(listData.get(position).getName());
		return convertView;
	}

}
