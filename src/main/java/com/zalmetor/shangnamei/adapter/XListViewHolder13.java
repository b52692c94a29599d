/*
 * Caches the image, title, state and name views of an OrderXListAdapter row.
 */
package com.zalmetor.shangnamei.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class XListViewHolder13 {
	public ImageView img;
	public TextView title;
	public TextView state;
	public TextView name;
}
