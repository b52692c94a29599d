/*
 * Shows Naked items as price rows with a name, an image, the original price, the activity price,
 * the stock and a status label. The status label comes from each item's status code. The state
 * field is set by the constructor and then replaced in getView by every row's status as that row
 * is bound. An XListViewHolder12 kept as the view tag lets recycled rows skip their findViewById
 * lookups. A null list reads as empty.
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

public class NakedPriceListAdapter extends BaseAdapter {
	private String state;
	private Context context;
	private LayoutInflater mInflater;
	private List<Naked> listData;
	private ImageLoadHelper imageloadhelper;

	public NakedPriceListAdapter(Context context, List<Naked> listData, String state) {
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
		XListViewHolder12 holder;
		if (convertView == null) {
			holder = new XListViewHolder12();
			convertView = mInflater.inflate(
					R.layout.naked_price_listview_item, null);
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
			holder = (XListViewHolder12) convertView.getTag();
		}

		holder.title.setText(listData.get(position).getName());
		imageloadhelper.displayImage2(
				UrlCommon.imageUrl + listData.get(position).getImg(),
				holder.img);
		holder.price_old.setText("原价:\u00a5" + listData.get(position).getPrice());
		holder.price_new.setText("活动价:\u00a5"
				+ listData.get(position).getActivity_price());
		holder.kucun.setText("库存：" + listData.get(position).getTotalnum());
		// From here on, state holds this row's status, so the checks below test the row and not
		// the constructor argument.
		state = listData.get(position).getStatus();
		// "3", "2" and "1" each choose a label. Any other code, null included, sets no text.
		if ("3".equals(state)) {
			holder.state.setText("已失效");
		}
		if ("2".equals(state)) {
			holder.state.setText("未生效");
		}
		if ("1".equals(state)) {
			holder.state.setText("立即购买");
		}
		return convertView;
	}

}
