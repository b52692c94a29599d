/*
 * Package-private final holder with one public TextView field, otherCity.
 */
package com.zalmetor.shangnamei.adapter;

import android.widget.TextView;

final class XListViewHolder10 {
	public TextView otherCity;
}
