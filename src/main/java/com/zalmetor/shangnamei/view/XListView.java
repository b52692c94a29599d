/*
 * Adds pull-to-refresh and load-more to a ListView by driving a header and a footer from raw touch
 * moves. While the list is at its top, onTouchEvent grows the header's height; at its end, it
 * grows the footer's bottom padding. On release it either starts a request through
 * IXListViewListener or collapses the views. mPullRefreshing and mPullLoading block repeat
 * requests until the caller calls stopRefresh or stopLoadMore, which also restore the idle header
 * and footer.
 */
package com.zalmetor.shangnamei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down header (row 0, so item positions start at 1) that asks for a refresh,
 * and a footer that asks for the next page when tapped or pulled up at the end of the list.
 */
public class XListView extends ListView {
	/** 拉动距离与头部增高之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is being tracked, so the next event becomes the starting point.
	 */
	private float mLastY = -1;

	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private int mFooterPull;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部：内容在布局中的高度为完整高度，露出的高度初始为 0
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The layout's declared height is saved as the full height, which is also the pull
		// distance that triggers a refresh. The shown height then starts at 0, so the header is
		// hidden.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		mHeaderContent.getLayoutParams().height = 0;
		// Passing false keeps the header from being selected or clicked as an item.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Load-more starts off: the footer content stays hidden until setPullLoadEnable(true) is
		// called.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(false);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Only a refresh that was actually running stamps its end time in the header.
			mHeaderTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterState(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a move that arrives with no down seen first.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContent.getLayoutParams().height;
			// The header branch needs the list at its top, and either an open header or a downward
			// move. So an upward move first shrinks an open header before the list scrolls.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || deltaY > 0)) {
				// Finger travel is divided by 1.8: a 90-pixel drag opens the header by 50.
				setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Upward moves have a negative delta and grow the pull, which never drops below 0.
				// A 90-pixel drag up gives 50, which is not yet ready, because ready needs more
				// than 50.
				mFooterPull = Math.max(0, (int) (mFooterPull - deltaY / OFFSET_RADIO));
				mFooterContent.setPadding(0, 0, 0, mFooterPull);
				setFooterState(mFooterPull > PULL_LOAD_MORE_DELTA);
			}
			break;
		default:
			// 松开：头部拉过自身高度则刷新，底部拉过阈值则加载更多
			mLastY = -1;
			// A header shown taller than its full height starts a refresh and settles at exactly
			// the full height. Otherwise it collapses, unless a refresh is already running.
			if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
				mPullRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				mListener.onRefresh();
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			// startLoadMore checks the enable flag and any load in progress itself, so a pull past
			// the threshold cannot start a second request.
			if (mFooterPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			// The footer padding resets on every release, whether or not a load began.
			mFooterPull = 0;
			mFooterContent.setPadding(0, 0, 0, 0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 设置头部露出的高度并切换提示文字 */
	private void setHeaderHeight(int height) {
		// Negative heights from upward drags are clamped to 0.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
		mHeaderArrow.setVisibility(mPullRefreshing ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
		// The arrow flips once the header passes its full height, matching the ready hint.
		mHeaderArrow.setRotation(height > mHeaderHeight ? 180 : 0);
		mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
				: height > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			// While loading, the progress bar replaces the hint; setFooterState swaps them back.
			mFooterHint.setVisibility(View.GONE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mListener.onLoadMore();
		}
	}

	/** 底部提示：普通 / 松开加载 */
	private void setFooterState(boolean ready) {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	/**
	 * Requests raised by the list. The caller ends each one with stopRefresh or stopLoadMore, and
	 * until then the same request cannot start again.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
