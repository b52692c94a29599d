package com.zalmetor.shangnamei.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the six views of a FlashSalesListAdapter row, which sets all six.
 */
final class XListViewHolder8 {
	public ImageView img;
	public TextView title;
	public TextView state;
	public TextView price_old;
	public TextView price_new;
	public TextView kucun;
}
