/*
 * Shows Order records as rows with the order id, the product title, an image and a payment-state
 * label. Rows are recycled through an XListViewHolder13 stored as the view tag. The label is
 * cleared before the state checks, so only a known state writes text. A null list reads as empty.
 */
package com.zalmetor.shangnamei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Order;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.List;

public class OrderXListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Order> listData;
	private ImageLoadHelper imageloadhelper;

	public OrderXListAdapter(Context context, List<Order> listData) {
		this.context = context;
		this.listData = listData;
		mInflater = LayoutInflater.from(context);
		imageloadhelper = new ImageLoadHelper(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData == null ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XListViewHolder13 holder;
		if (convertView == null) {
			holder = new XListViewHolder13();
			convertView = mInflater.inflate(
					R.layout.order_activity_listview_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (XListViewHolder13) convertView.getTag();
		}

		// For example, order id 1001 shows as "订单号：1001"; the product name line is built the same
		// way with its own prefix.
		holder.title.setText("订单号：" + listData.get(position).getOrder_id());
		holder.name.setText("产品名称："
				+ listData.get(position).getOrdertitle());
		// The image name is prefixed with UrlCommon.imageUrl and loaded through
		// ImageLoadHelper.displayImage2.
		imageloadhelper.displayImage2(
				UrlCommon.imageUrl + listData.get(position).getImg(),
				holder.img);
		// The states pay, unpay, cancel and done each select a label. Any other state leaves the
		// label empty (not a recycled row's text).
		holder.state.setText("");
		// Each check compares the literal with the state, so a null state matches nothing and the
		// label stays empty.
		if ("pay".equals(listData.get(position).getState())) {
			holder.state.setText("已支付");
		}
		if ("unpay".equals(listData.get(position).getState())) {
			holder.state.setText("未支付");
		}
		if ("cancel".equals(listData.get(position).getState())) {
			holder.state.setText("支付取消");
		}
		if ("done".equals(listData.get(position).getState())) {
			holder.state.setText("已使用");
		}

		return convertView;
	}

}
