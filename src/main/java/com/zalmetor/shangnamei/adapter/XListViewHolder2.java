/*
 * Caches the seven views of a salon row, which BeautySalonXListAdapter looks up once per inflated
 * view.
 */
package com.zalmetor.shangnamei.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class XListViewHolder2 {
	public ImageView img;
	public TextView title;
	public RatingBar star;
	public TextView discount;
	public TextView place;
	public TextView type;
	public TextView distance;
}
