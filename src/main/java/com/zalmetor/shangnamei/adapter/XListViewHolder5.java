package com.zalmetor.shangnamei.adapter;

import android.widget.TextView;

/**
 * Package-private final holder with three public TextViews: title, time and detail.
 */
final class XListViewHolder5 {
	public TextView title;
	public TextView time;
	public TextView detail;
}
