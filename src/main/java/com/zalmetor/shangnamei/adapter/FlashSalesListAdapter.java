/*
 * Shows FlashSalesList.FlashSales items as rows with a name, an image, the original price, the
 * seckill price and the stock. A status label is chosen by the state string given to the
 * constructor, and it is the same for every row. An XListViewHolder8 is kept as each row's tag, so
 * views are looked up once per inflation. A null list reads as empty. Image names are prefixed
 * with UrlCommon.imageUrl and loaded through ImageLoadHelper.displayImage2.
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
import com.zalmetor.shangnamei.model.FlashSalesList;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.List;

public class FlashSalesListAdapter extends BaseAdapter {
	/**
	 * One state for the whole list. "late", "early" and "now" each pick a label; any other value,
	 * null included, sets no label text.
	 */
	private String state;
	private Context context;
	private LayoutInflater mInflater;
	private List<FlashSalesList.FlashSales> listData;
	private ImageLoadHelper imageloadhelper;

	public FlashSalesListAdapter(Context context, List<FlashSalesList.FlashSales> listData,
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
		XListViewHolder8 holder;
		if (convertView == null) {
			holder = new XListViewHolder8();
			convertView = mInflater.inflate(
					R.layout.flash_sales_listview_item, null);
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
			holder = (XListViewHolder8) convertView.getTag();
		}

		holder.title.setText(listData.get(position).getName());
		imageloadhelper.displayImage2(
				UrlCommon.imageUrl + listData.get(position).getImg(),
				holder.img);
		// Prices get a prefix character and a trailing yen sign, so a price of 99 shows as "原99￥".
		holder.price_old.setText("原" + listData.get(position).getPrice() + "￥");
		holder.price_new.setText("现" + listData.get(position).getSeckillprice()
				+ "￥");
		holder.kucun.setText("库存：" + listData.get(position).getTotalnum());
		// equals is called on the literal, so a null state matches nothing instead of throwing.
		if ("late".equals(state)) {
			holder.state.setText("已失效");
		}
		if ("early".equals(state)) {
			holder.state.setText("未生效");
		}
		if ("now".equals(state)) {
			holder.state.setText("立即购买");
		}

		return convertView;
	}

}
