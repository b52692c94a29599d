/*
 * Adapts the user's unused coupons to rows that show the title, the expiry date after a 有效期至
 * label, and the terms. A holder stored as the row's tag saves the view lookups when a row is
 * recycled. The expiry view id is time here, while the expired-coupon row uses date.
 */
package com.zalmetor.shangnamei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.model.MyCouponList;

import java.util.List;

/**
 * Unused coupons of the user: title, expiry date and terms of use.
 */
public class CouponNotUseXListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, and the owner must notify the adapter after changing
	 * it.
	 */
	private List<MyCouponList.MyCoupon> listData;

	public CouponNotUseXListAdapter(Context context, List<MyCouponList.MyCoupon> listData) {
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
		XListViewHolder5 holder;
		if (convertView == null) {
			holder = new XListViewHolder5();
			convertView = mInflater.inflate(R.layout.coupon_not_use_listview_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (XListViewHolder5) convertView.getTag();
		}

		MyCouponList.MyCoupon coupon = listData.get(position);
		holder.title.setText(coupon.getTitle());
		// The expiry value is shown as the model returns it, with no date formatting.
		holder.time.setText("有效期至：" + coupon.getExpire_time());
		holder.detail.setText(coupon.getTerms());
		return convertView;
	}

}
