/*
 * Package-private final holder with public image, title, number and two price fields.
 */
package com.zalmetor.shangnamei.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class XListViewHolder3 {
	public ImageView img;
	public TextView title;
	public TextView number;
	public TextView price_old;
	public TextView price_new;
}
