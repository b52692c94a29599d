/*
 * Package-private final holder with three public TextViews: title, time and detail.
 */
package com.zalmetor.shangnamei.adapter;

import android.widget.TextView;

final class XListViewHolder4 {
	public TextView title;
	public TextView time;
	public TextView detail;
}
