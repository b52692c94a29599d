/*
 * Shows Naked items as limited-sale rows with a name, an image, the original price, the activity
 * price, the stock and a status label. The label is picked from each item's own status code, not
 * from the constructor's state argument. That argument is stored, but getView overwrites the field
 * with the status of each row it binds. Rows are recycled through an XListViewHolder9 stored as
 * the view tag. A null list reads as empty.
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
import com.zalmetor.shangnamei.model.Naked;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.List;

public class LimitSalesListAdapter extends BaseAdapter {
	private String state;
	private Context context;
	private LayoutInflater mInflater;
	private List<Naked> listData;
	private ImageLoadHelper imageloadhelper;

	public LimitSalesListAdapter(Context context, List<Naked> listData,
			String state) {
		this.context = context;
		this.listData = listData;
		mInflater = LayoutInflater.from(context);
		this.state = state;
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
		XListViewHolder9 holder;
		if (convertView == null) {
			holder = new XListViewHolder9();
			convertView = mInflater.inflate(R.layout.limit_sales_listview_item,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price_old = (TextView) convertView
					.findViewById(R.id.tv_price_old);
			holder.price_new = (TextView) convertView
					.findViewById(R.id.tv_price_new);
			holder.kucun = (TextView) convertView.findViewById(R.id.tv_kucun);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (XListViewHolder9) convertView.getTag();
		}

		holder.title.setText(listData.get(position).getName());
		imageloadhelper.displayImage2(
				UrlCommon.imageUrl + listData.get(position).getImg(),
				holder.img);
		holder.price_old
				.setText("原价:\u00a5" + listData.get(position).getPrice());
		holder.price_new.setText("活动价:\u00a5"
				+ listData.get(position).getActivity_price());
		holder.kucun.setText("库存：" + listData.get(position).getTotalnum());
		// The field now holds the status of the row bound last, replacing the constructor's value.
		state = listData.get(position).getStatus();
		// Codes "3", "2" and "1" each select a label. Other codes, null included, set no text, and
		// equals on the literal keeps null from throwing.
		if ("3".equals(listData.get(position).getStatus())) {
			holder.state.setText("已失效");
		}
		if ("2".equals(listData.get(position).getStatus())) {
			holder.state.setText("未生效");
		}
		if ("1".equals(listData.get(position).getStatus())) {
			holder.state.setText("立即购买");
		}

		return convertView;
	}

}
