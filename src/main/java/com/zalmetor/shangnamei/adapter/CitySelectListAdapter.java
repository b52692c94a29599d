/*
 * Adapts CityList.Pro items to single-text rows. Each row's TextView is cached in a holder kept as
 * the row's tag, so recycled rows skip the lookup.
 */
package com.zalmetor.shangnamei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.model.CityList;

import java.util.List;

/**
 * Province or city names for the city chooser.
 */
public class CitySelectListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list is used as given and is not copied.
	 */
	private List<CityList.Pro> listData;

	public CitySelectListAdapter(Context context, List<CityList.Pro> listData) {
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
		XListViewHolder10 holder;
		if (convertView == null) {
			holder = new XListViewHolder10();
			convertView = mInflater.inflate(R.layout.city_listview_item, null);
			holder.otherCity = (TextView) convertView.findViewById(R.id.tv_other_city);
			convertView.setTag(holder);
		} else {
			holder = (XListViewHolder10) convertView.getTag();
		}
		// Only getName is shown, and no other part of Pro appears in the row.
		holder.otherCity.setText(listData.get(position).getName());
		return convertView;
	}

}
