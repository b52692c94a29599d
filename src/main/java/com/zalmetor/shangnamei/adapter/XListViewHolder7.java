package com.zalmetor.shangnamei.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Package-private final holder with public image, name and content fields.
 */
final class XListViewHolder7 {
	public ImageView img;
	public TextView name;
	public TextView content;
}
