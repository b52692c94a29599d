/*
 * Runs the first-launch guide. Four layouts are inflated once into views, and a PagerAdapter adds
 * and removes those same View objects as pages scroll. A page listener lights the dot whose index
 * matches the page. The start handler stores isFirstIn as false through SharedPreferencesUtil,
 * then opens MainActivity and closes this screen.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * First-launch guide: four pages with dots. The last page's button marks the guide as seen and
 * opens the home screen.
 */
public class GuideActivity extends Activity {
	/**
	 * This is the page order. Dot i is lit when page i shows, so any dot past this array's length
	 * never lights.
	 */
	private int[] pages = { R.layout.guide1, R.layout.guide2, R.layout.guide3, R.layout.guide4 };
	private List<View> views = new ArrayList<View>();
	private LinearLayout dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		dots = (LinearLayout) findViewById(R.id.dots);
		for (int page : pages) {
			// The views are inflated without a parent, because instantiateItem attaches them to
			// the pager itself.
			views.add(getLayoutInflater().inflate(page, null));
		}
		ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the view itself, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same View instance is added every time. destroyItem must remove it first,
				// because addView throws for a child that still has a parent.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 当前页的圆点高亮
				for (int i = 0; i < dots.getChildCount(); i++) {
					((ImageView) dots.getChildAt(i)).setImageResource(i == position
							? R.drawable.dot_focused : R.drawable.dot_normal);
				}
			}
		});
	}

	// 最后一页的按钮: 记下引导已看过, 进入首页
	public void start(View view) {
		// The flag is written before MainActivity starts.
		new SharedPreferencesUtil(this).saveBoolean("isFirstIn", false);
		startActivity(new Intent(this, MainActivity.class));
		// finish takes the guide off the back stack, so Back from the home screen does not return
		// here.
		finish();
	}
}
