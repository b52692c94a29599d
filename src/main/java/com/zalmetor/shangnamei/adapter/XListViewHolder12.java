/*
 * Caches the six views of a NakedPriceListAdapter row, which sets all six.
 */
package com.zalmetor.shangnamei.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class XListViewHolder12 {
	public ImageView img;
	public TextView title;
	public TextView state;
	public TextView price_old;
	public TextView price_new;
	public TextView kucun;
}
