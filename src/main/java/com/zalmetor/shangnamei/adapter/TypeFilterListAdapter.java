/*
 * Adapts a list of string maps to single-text drop-down rows, showing only each map's name entry.
 * A holder tag caches the TextView so that recycled rows skip the lookup.
 */
package com.zalmetor.shangnamei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of a filter drop-down: the "name" of each map (type or sort order).
 */
public class TypeFilterListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Each map can carry other keys, but only name is read here.
	 */
	private List<Map<String, String>> listData;

	public TypeFilterListAdapter(Context context, List<Map<String, String>> listData) {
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
		TypeFilterListViewHolder holder;
		if (convertView == null) {
			holder = new TypeFilterListViewHolder();
			convertView = mInflater.inflate(R.layout.popup_listview_item, null);
			holder.mtv = (TextView) convertView.findViewById(R.id.popup_listitem_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (TypeFilterListViewHolder) convertView.getTag();
		}
		// Map.get returns null for a map with no name key, and that null is what setText receives.
		holder.mtv.setText(listData.get(position).get("name"));
		return convertView;
	}

}
