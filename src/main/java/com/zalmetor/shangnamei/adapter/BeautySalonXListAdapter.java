/*
 * Binds a list of Store records to salon rows. Each row shows a title, an image, the district with
 * an optional street, a star rating and a rounded distance. Rows are recycled with an
 * XListViewHolder2 kept as the view tag, so each field written here is set again for every
 * position. A null list reads as empty in getCount and getItem. Images go through
 * ImageLoadHelper.displayImage2, with UrlCommon.imageUrl put before each image name.
 */
package com.zalmetor.shangnamei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Store;
import com.zalmetor.shangnamei.tool.StringUtils;
import com.zalmetor.shangnamei.util.ImageLoadHelper;

import java.util.List;

public class BeautySalonXListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Store> listData;
	private ImageLoadHelper imageloadhelper;

	public BeautySalonXListAdapter(Context context, List<Store> listData) {
		this.context = context;
		this.listData = listData;
		mInflater = LayoutInflater.from(context);
		imageloadhelper = new ImageLoadHelper(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view draws nothing and never calls getView.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData == null ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XListViewHolder2 holder;
		if (convertView == null) {
			holder = new XListViewHolder2();
			convertView = mInflater.inflate(
					R.layout.beauty_salon_listview_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.star = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.discount = (TextView) convertView
					.findViewById(R.id.tv_discount);
			holder.place = (TextView) convertView.findViewById(R.id.tv_place);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (XListViewHolder2) convertView.getTag();
		}

		holder.title.setText(listData.get(position).getTitle());
		imageloadhelper.displayImage2(
				UrlCommon.imageUrl + listData.get(position).getImage(),
				holder.img);
		
		// The street is added after a slash only when StringUtils.notEmpty accepts it. For
		// example, district "A" with street "B" gives "A/B"; with no street the district stands
		// alone.
		String streetString = "";
		if(StringUtils.notEmpty(listData.get(position).getStreet())){
			streetString = "/" + listData.get(position).getStreet();
		}
		holder.place.setText(listData.get(position).getDistrict() + streetString);
		String star = listData.get(position).getStar();
		// The part before any dot becomes the rating progress, e.g. "4.5" and "4" give 4. With no
		// star it is 0, so a recycled row does not show the previous salon's rating.
		if(star != null){
			int i = star.indexOf(".");
			star = i < 0 ? star : star.substring(0, i);
			// The star text must hold only digits before any dot; otherwise parseInt throws
			// NumberFormatException.
			int val = Integer.parseInt(star);
			holder.star.setProgress(val);
		}else{
			holder.star.setProgress(0);
		}
		// A null distance clears the label, so a recycled row shows no distance.
		if(listData.get(position).getDistance() == null){
			holder.distance.setText("");
		}else{
			// The value is read as kilometres and rounded to whole metres. For example, "0.4567"
			// becomes 456.7, rounds to 457 and shows "457m". "2.9" becomes 2900, and integer
			// division shows "2km". "0.9996" rounds to 1000 and so shows "1km".
			double distance = Double.parseDouble(listData.get(position).getDistance());
			distance = distance * 1000;
			int distanceInt = (int) Math.round(distance);
			if(distanceInt >= 1000){
				int distanceInt_ = distanceInt / 1000;
				String distance_ = String.valueOf(distanceInt_);
				holder.distance.setText(distance_ + "km");
			}else{
				String distance_ = String.valueOf(distanceInt);
				holder.distance.setText(distance_ + "m");
			}
			
		}
		

		return convertView;
	}

}
