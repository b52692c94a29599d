/*
 * Fills ranking rows from a Rank. The two-argument constructor takes the row list from the rank
 * and keeps the rank itself for its three place image names. getView recycles rows through a
 * ViewHolder whose fields ViewUtils fills from their ViewInject ids. It then writes the order, the
 * name and the money, and sets the place image by position. The row list and the inflater belong
 * to the ArrayListAdapter base.
 */
package com.zalmetor.shangnamei.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Rank;
import com.zalmetor.shangnamei.model.Rankinfo;
import com.zalmetor.shangnamei.tool.ArrayListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BeautyRankAdapter extends ArrayListAdapter<Rankinfo> {

	private Activity mContext;
	private Rank rank;
	public BeautyRankAdapter(Activity context) {
		super(context);
	}

	/**
	 * The rows shown are the list returned by rank.getList(). The rank stays referenced so getView
	 * can read img1, img2 and img3.
	 */
	public BeautyRankAdapter(Activity context,Rank rank) {
		super(context);
		mContext = context;
		this.mList = rank.getList();
		this.rank = rank;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// Inflating happens only when no recycled view is offered; the holder then travels
			// with the view as its tag.
			convertView = layoutInflater.inflate(R.layout.item_beauty_rank_main,
					null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Rankinfo sign = mList.get(position);
		holder.tvBeautyRankSequence.setText(sign.getOrder());
		holder.tvNickName.setText(sign.getName());
		// Money is divided by 100 as a double before display, so 1250 shows as "12.5" and 100
		// shows as "1.0".
		holder.tvBeautyCoin.setText(Double.valueOf(sign.getMoney())/100+"");
		
		// Positions 0, 1 and 2 load a place image, from img1, img2 and img3 in that order; a reused
		// row further down drops its medal (and any load still running for it).
		if (position == 0) {
			ImageLoader.getInstance().displayImage(
					UrlCommon.imageUrl + rank.getImg1(), holder.imgSymbol);
		}
		if (position == 1) {
			ImageLoader.getInstance().displayImage(
					UrlCommon.imageUrl + rank.getImg2(), holder.imgSymbol);
		}
		if (position == 2) {
			ImageLoader.getInstance().displayImage(
					UrlCommon.imageUrl + rank.getImg3(), holder.imgSymbol);
		}
		if (position > 2) {
			ImageLoader.getInstance().cancelDisplayTask(holder.imgSymbol);
			holder.imgSymbol.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * ViewUtils.inject sets these fields from the ids in their ViewInject annotations.
	 */
	public static class ViewHolder {

		@ViewInject(R.id.tv_beauty_rank_sequence)
		public TextView tvBeautyRankSequence;
		@ViewInject(R.id.tv_nick_name)
		public TextView tvNickName;
		@ViewInject(R.id.tv_beauty_coin)
		public TextView tvBeautyCoin;
		@ViewInject(R.id.img_symbol)
		public ImageView imgSymbol;

	}

}
