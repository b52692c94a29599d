/*
 * Shows the user's coupons in a two-page ViewPager, with unused coupons on the first page and
 * expired ones on the second, under a ViewPagerIndicator whose titles come from mListTabs. The
 * page count is taken from the tab list size, so the titles and the pages must change together.
 */
package com.zalmetor.shangnamei.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.fragment.CouponFailureFragment;
import com.zalmetor.shangnamei.fragment.CouponNotUseFragment;
import com.zalmetor.shangnamei.view.ViewPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * My coupons: the usable and the expired ones as two swipeable pages under a tab indicator.
 */
public class CouponActivity extends FragmentActivity {
	/**
	 * The order matters here, because index 0 maps to CouponNotUseFragment and any other index
	 * maps to CouponFailureFragment.
	 */
	private List<String> mListTabs = Arrays.asList("未使用", "已过期");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_activity);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.id_vp);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Every position except 0 yields CouponFailureFragment, so a third tab would show
				// the expired list again.
				return position == 0 ? new CouponNotUseFragment() : new CouponFailureFragment();
			}

			@Override
			public int getCount() {
				return mListTabs.size();
			}
		});
		ViewPagerIndicator mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
		mViewPagerIndicator.setTabItems(mListTabs);
		// The indicator gets its titles, is then linked to the pager, and starts on the first tab.
		mViewPagerIndicator.setViewPager(mViewPager, 0);
	}

	public void back(View view) {
		finish();
	}
}
