/*
 * Adapts CommentList.Comment items to rows that show the writer's avatar, the username and the
 * comment text. Views are looked up once per inflated row and kept in a holder as the row's tag,
 * so recycled rows only bind data. Avatars load through ImageLoadHelper from the uploads prefix
 * joined with each comment's avatar path.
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
import com.zalmetor.shangnamei.model.CommentList;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.List;

/**
 * Comments of a store: the writer's avatar and name, and the text.
 */
public class CommentShowListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, and the owner must notify the adapter after changing
	 * it.
	 */
	private List<CommentList.Comment> listData;
	private ImageLoadHelper imageloadhelper;

	public CommentShowListAdapter(Context context, List<CommentList.Comment> listData) {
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
		XListViewHolder7 holder;
		if (convertView == null) {
			holder = new XListViewHolder7();
			convertView = mInflater.inflate(R.layout.comment_show_listview_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its holder, and every field below is set again so no old
			// comment shows through.
			holder = (XListViewHolder7) convertView.getTag();
		}

		CommentList.Comment comment = listData.get(position);
		// The avatar path is appended to UrlCommon.imageUrl.
		imageloadhelper.displayImage2(UrlCommon.imageUrl + comment.getAvatar(), holder.img);
		holder.name.setText(comment.getUsername());
		holder.content.setText(comment.getContent());
		return convertView;
	}

}
