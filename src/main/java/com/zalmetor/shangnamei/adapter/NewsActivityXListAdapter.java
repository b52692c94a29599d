/*
 * Adapts News items to rows that show a picture, the title, the creation time and the detail text.
 * Each inflated row keeps its looked-up views in a holder set as its tag, and recycled rows only
 * bind again. Pictures load through ImageLoadHelper from UrlCommon.imageUrl joined with each
 * item's image path.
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
import com.zalmetor.shangnamei.model.News;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.List;

/**
 * News list: picture, title, date and text of each item.
 */
public class NewsActivityXListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, and the owner must notify the adapter after changing
	 * it.
	 */
	private List<News> listData;
	private ImageLoadHelper imageloadhelper;

	public NewsActivityXListAdapter(Context context, List<News> listData) {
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
		// Ids are positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XListViewHolder holder;
		if (convertView == null) {
			holder = new XListViewHolder();
			convertView = mInflater.inflate(R.layout.news_activity_listview_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (XListViewHolder) convertView.getTag();
		}

		News news = listData.get(position);
		// The relative image path is appended to the uploads prefix.
		imageloadhelper.displayImage2(UrlCommon.imageUrl + news.getImage(), holder.img);
		holder.title.setText(news.getTitle());
		// The creation time is shown as the model returns it, with no date formatting.
		holder.date.setText(news.getCreate_time());
		holder.detail.setText(news.getDetail());
		return convertView;
	}

}
