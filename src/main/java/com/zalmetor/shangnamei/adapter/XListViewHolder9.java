/*
 * Groups references to one row's image view and its title, new price, original price, stock and
 * button-state text views.
 */
package com.zalmetor.shangnamei.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class XListViewHolder9 {
	/** 图片  **/
	public ImageView img;
	
	/** 标题  **/
	public TextView title;
	
	/** 新价格  **/
	public TextView price_new;
	
	/** 原价格  **/
	public TextView price_old;

	/** 库存  **/
	public TextView kucun;

	/** 按钮状态  **/
	public TextView state;
}
