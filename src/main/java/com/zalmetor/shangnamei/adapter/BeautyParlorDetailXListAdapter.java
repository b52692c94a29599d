/*
 * Adapts a list of Goods to the rows of a store's detail list using a view holder. A row is
 * inflated and its views looked up once, then stored as the row's tag and reused when the list
 * recycles the row. Pictures load through ImageLoadHelper from UrlCommon.imageUrl joined with each
 * item's thumbnail path. The prices are shown as the model returns them, with no number
 * formatting.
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
import com.zalmetor.shangnamei.model.Goods;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.List;

/**
 * Goods of a store on its detail screen: picture, name, description and both prices.
 */
public class BeautyParlorDetailXListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, so later changes to it appear after the owner calls
	 * notifyDataSetChanged.
	 */
	private List<Goods> listData;
	private ImageLoadHelper imageloadhelper;

	public BeautyParlorDetailXListAdapter(Context context, List<Goods> listData) {
		this.listData = listData;
		mInflater = LayoutInflater.from(context);
		imageloadhelper = new ImageLoadHelper(context);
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
		// Row ids are just positions, so they are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XListViewHolder3 holder;
		if (convertView == null) {
			holder = new XListViewHolder3();
			// The row is inflated with a null parent, so the layout params of the item root are
			// not applied.
			convertView = mInflater.inflate(
					R.layout.beauty_parlor_detail_listview_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.price_old = (TextView) convertView
					.findViewById(R.id.tv_price_old);
			holder.price_new = (TextView) convertView
					.findViewById(R.id.tv_price_new);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, and only the data below is bound again.
			holder = (XListViewHolder3) convertView.getTag();
		}

		Goods goods = listData.get(position);
		holder.title.setText(goods.getName());
		// The relative thumbnail path is appended to the uploads prefix.
		imageloadhelper.displayImage2(UrlCommon.imageUrl + goods.getImg_thumb(),
				holder.img);
		// Goods has no count field: the row shows its short description here.
		holder.number.setText(goods.getContent());
		holder.price_old.setText("原价:\u00a5" + goods.getGoods_price());
		holder.price_new.setText("现价:\u00a5" + goods.getNowprice());
		return convertView;
	}

}
