/*
 * Package-private final holder with one public TextView field, mtv.
 */
package com.zalmetor.shangnamei.adapter;

import android.widget.TextView;

final class TypeFilterListViewHolder {
	public TextView mtv;
}
