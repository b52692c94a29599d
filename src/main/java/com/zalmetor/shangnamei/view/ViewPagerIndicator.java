/*
 * Builds a row of text tabs and ties it to a ViewPager in both directions. A tap sets the pager's
 * page, and each page change recolours the tabs. highlight only colours tabs that already exist,
 * so setTabItems must run before setViewPager for the starting tab to be marked.
 */
package com.zalmetor.shangnamei.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;

import java.util.List;

/**
 * Tab strip over a ViewPager: item_count tabs share the width, a tap on a tab shows its page and
 * the tab of the current page is highlighted.
 */
public class ViewPagerIndicator extends LinearLayout {
	private static final int COLOR_NORMAL = 0xff828282;
	private static final int COLOR_SELECTED = 0xfffc5575;
	private ViewPager mViewPager;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
		// The weight sum comes from item_count (3 when unset), not from the number of titles. With
		// 3 and two titles, each weight-1 tab takes a third of the width and the last third stays
		// empty.
		setWeightSum(a.getInt(R.styleable.ViewPagerIndicator_item_count, 3));
		a.recycle();
	}

	public void setTabItems(List<String> titles) {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			// The index is copied into a final local so each listener captures its own tab's
			// position.
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(titles.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(COLOR_NORMAL);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setViewPager(ViewPager viewPager, int pos) {
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				highlight(position);
			}
		});
		viewPager.setCurrentItem(pos);
		// Also called directly, so the starting tab is coloured even when no page-change callback
		// follows.
		highlight(pos);
	}

	private void highlight(int pos) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == pos ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
