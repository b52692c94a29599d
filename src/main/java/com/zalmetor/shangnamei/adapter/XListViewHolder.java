/*
 * Package-private final holder with public image, title, date and detail fields.
 */
package com.zalmetor.shangnamei.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class XListViewHolder {
	public ImageView img;
	public TextView title;
	public TextView date;
	public TextView detail;
}
