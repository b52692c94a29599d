/*
 * Hosts three order tabs in a ViewPager, with a ViewPagerIndicator strip above it. onCreate binds
 * both views, builds the fragment list and its adapter, gives the indicator its titles and then
 * links it to the pager, starting at tab 0. Titles in mDatas and fragments in mTabContents are
 * matched by position, so the two lists must keep the same order and length.
 */
package com.zalmetor.shangnamei.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.fragment.FlashSalesFragment;
import com.zalmetor.shangnamei.fragment.LimitedSalesFragment;
import com.zalmetor.shangnamei.fragment.NakedPriceFragment;
import com.zalmetor.shangnamei.fragment.OtherFragment;
import com.zalmetor.shangnamei.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderActivity extends FragmentActivity {

    private ViewPager mViewPager;
    private List<Fragment> mTabContents = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    private ViewPagerIndicator mIndicator;

    /**
     * Tab titles in page order. Position 0 pairs with FlashSalesFragment, 1 with
     * LimitedSalesFragment and 2 with OtherFragment.
     */
    private List<String> mDatas = Arrays.asList("每日秒购", "工厂直卖", "附近美容");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because calling it after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_activity);

        initView();
        initDatas();

        mIndicator.setTabItems(mDatas);
        // The adapter must exist before this call, which is why initDatas runs first.
        mViewPager.setAdapter(mAdapter);

        mIndicator.setViewPager(mViewPager, 0);

    }

    private void initDatas() {
        FlashSalesFragment f = new FlashSalesFragment();
        LimitedSalesFragment f2 = new LimitedSalesFragment();
        OtherFragment f3 = new OtherFragment();
        NakedPriceFragment f4 = new NakedPriceFragment();
        mTabContents.add(f);
        mTabContents.add(f2);
        mTabContents.add(f3);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // The page count follows the list, so keep mDatas in step whenever a fragment is
                // added or removed.
                return mTabContents.size();
            }

            @Override
            public Fragment getItem(int position) {

                return mTabContents.get(position);
            }
        };

    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.id_vp);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
    }

    public void back(View view) {
        finish();
    }
}
