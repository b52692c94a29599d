/*
 * Advert banner built from a ViewPager and a row of dots. resetImages stores the list, makes one
 * dot per advert, installs a fresh adapter and highlights the first dot; the page listener set in
 * the constructor keeps the highlighted dot in step as the user swipes. The adapter inflates one
 * page per position on demand and loads its image from the shared image base URL.
 */
package com.zalmetor.shangnamei.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.AdvertList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner of advert images in a ViewPager, with one dot per image marking the current one.
 */
public class ScrollImagePager extends FrameLayout {
	private ViewPager mViewPager;
	private LinearLayout mDots;
	private List<AdvertList.Advert> mList;

	public ScrollImagePager(Context context, List<AdvertList.Advert> list) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.scroll_img_pager, this);
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mDots = (LinearLayout) findViewById(R.id.dots);
		// The listener is attached before resetImages runs, so it is already in place for the
		// first adapter.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		resetImages(list);
	}

	/** 换一组广告图，回到第一张 */
	public void resetImages(List<AdvertList.Advert> list) {
		mList = list;
		// Old dots are cleared first so the dot count always matches the new list; an empty list
		// leaves no dots and no pages.
		mDots.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(getContext());
			// These padding values are pixels, not dp.
			dot.setPadding(4, 0, 4, 0);
			mDots.addView(dot);
		}
		// A new adapter, rather than a change notice to the old one, makes the pager drop its
		// pages and start again at page 0, matching selectDot(0).
		mViewPager.setAdapter(new ImageAdapter());
		selectDot(0);
	}

	private void selectDot(int position) {
		// A position outside the dot range leaves every dot normal, as with selectDot(0) on an
		// empty list.
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(
					i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key: instantiateItem returns the view itself, and destroyItem
			// removes that same view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_item,
					container, false);
			ImageLoader.getInstance().displayImage(UrlCommon.imageUrl + mList.get(position).getImage(),
					(ImageView) item.findViewById(R.id.viewpager_item_image));
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
