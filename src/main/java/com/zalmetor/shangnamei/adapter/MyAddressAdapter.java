/*
 * Lists MyAddress entries with the receiver, the mobile number in parentheses, the region followed
 * by the location, and a marker image. The marker shows only for the default address. Rows reuse a
 * ViewHolder filled by ViewUtils from its ViewInject ids. The row list and the inflater belong to
 * the ArrayListAdapter base.
 */
package com.zalmetor.shangnamei.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.model.MyAddress;
import com.zalmetor.shangnamei.tool.ArrayListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyAddressAdapter extends ArrayListAdapter<MyAddress> {

	private Activity mContext;
	private int selectedPosition = 0;

	public MyAddressAdapter(Activity context) {
		super(context);
	}

	public MyAddressAdapter(Activity context, List<MyAddress> list) {
		super(context);
		mContext = context;
		// The list passed in becomes the adapter's rows directly.
		this.mList = list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_my_address,
					null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyAddress sign = mList.get(position);
		holder.tvMyAddressName.setText(sign.receiver);
		// For example, mobile "123" shows as "(123)". The region and the location are joined with
		// no separator.
		holder.tvMyAddressPhoneNumber.setText("(" + sign.mobile + ")");
		holder.tvMyAddress.setText(sign.region + sign.location);
		// An is_default of 1 shows the marker. Any other value hides it with GONE, so it takes no
		// space and a recycled row drops it.
		if(1 == sign.is_default){
			holder.imgMyAddressSelector.setVisibility(View.VISIBLE);
		}else{
			holder.imgMyAddressSelector.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * The fields are private, yet getView can write them because ViewHolder is nested in this
	 * class.
	 */
	public static class ViewHolder {

		@ViewInject(R.id.tv_my_address_name)
		private TextView tvMyAddressName;
		@ViewInject(R.id.tv_my_address_phone_number)
		private TextView tvMyAddressPhoneNumber;
		@ViewInject(R.id.tv_my_address)
		private TextView tvMyAddress;
		@ViewInject(R.id.my_address_selector_img)
		private ImageView imgMyAddressSelector;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
