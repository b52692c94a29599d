/*
 * Shows an order list screen with a back button and three fragment pages in a ViewPager whose tabs
 * come from a custom indicator. onCreate inflates the layout and lets ViewUtils.inject fill the
 * @ViewInject fields. initView then builds the three fragments, wraps them in the inner adapter
 * and binds the pager to the indicator. The adapter reads the activity's fragments list by
 * position and takes its page count from the tab list, so the two lists must keep the same length
 * and order.
 */
package com.zalmetor.shangnamei.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.fragment.OrderFragment1;
import com.zalmetor.shangnamei.fragment.OrderFragment2;
import com.zalmetor.shangnamei.fragment.OrderFragment3;
import com.zalmetor.shangnamei.view.ViewPagerIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderListActivity extends FragmentActivity {

	@ViewInject(R.id.top_nav_Left_rl)private RelativeLayout rlTopNavLeft;//导航左侧
	@ViewInject(R.id.top_nav_title_tv)private TextView tvTopNavTitle;//主标题
	
    
	@ViewInject(R.id.viewpager) private ViewPager mViewPager;
	@ViewInject(R.id.index_indicator)private ViewPagerIndicator mViewPagerIndicator ;
	private PagerAdapter mPagerAdapter ;
	/**
	 * Tab titles, in the same order as the fragments added in initView; the size of this list is
	 * the adapter's page count.
	 */
	private List<String> mListTabs = Arrays.asList("爆款", "直卖", "普通");
	private List<Fragment> fragments;
	OrderFragment1 orderFragment1;
	OrderFragment2 orderFragment2;
	OrderFragment3 orderFragment3;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list_main);
		// Must run after setContentView so the annotated fields are found in the inflated layout;
		// initView uses them right away.
		ViewUtils.inject(this);
		
		
		initView();
		
	}
	private void initView(){
		tvTopNavTitle.setText("订单列表");
		rlTopNavLeft.setVisibility(View.VISIBLE);
		
		rlTopNavLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		fragments =new ArrayList<Fragment>() ;
		orderFragment1 = new  OrderFragment1();
		orderFragment2 = new  OrderFragment2();
		orderFragment3 = new  OrderFragment3();
		fragments.add(orderFragment1);
		fragments.add(orderFragment2);
		fragments.add(orderFragment3);
		
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// The limit counts pages on each side of the current one, so with three pages every
		// fragment stays alive once created, wherever the user swipes.
		mViewPager.setOffscreenPageLimit(3);
		
		mViewPagerIndicator.setTabItems(mListTabs);
		// Starts the indicator on the first tab, index 0, which matches the pager's first
		// fragment.
		mViewPagerIndicator.setViewPager(mViewPager, 0);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Hands the pager the fragment instances built in initView rather than creating new ones per
	 * position.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            // getItem indexes the fragments list, so this count must not exceed the three
            // fragments added in initView.
            return mListTabs.size();
        }
    }
}
