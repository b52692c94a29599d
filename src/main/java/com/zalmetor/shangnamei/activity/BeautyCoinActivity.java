/*
 * Shows the user's coin balance kept in shared preferences and opens the top-up screen. The
 * balance is read in onResume, so it is refreshed whenever the screen comes back to the front, for
 * example after BeautyChargeActivity closes.
 */
package com.zalmetor.shangnamei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的臭美币
 */
public class BeautyCoinActivity extends FragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.top_nav_title_tv)
	private TextView tvTopNavTitle;
	@ViewInject(R.id.top_nav_Left_rl)
	private RelativeLayout rlTopNavLeft;
	@ViewInject(R.id.btn_beauty_coin_charg)
	private Button btnBeautyCoinCharg;
	@ViewInject(R.id.btn_beauty_coin_share)
	private Button btnBeautyCoinShare;
	@ViewInject(R.id.tv_beauty_coin_total)
	private TextView tvBeautyCoinTotal;
	private SharedPreferencesUtil sp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_coin);
		ViewUtils.inject(this); // 注入view和事件
		sp=new SharedPreferencesUtil(this);

		initView();
	}

	private void initView() {
		tvTopNavTitle.setText("臭美币信息");
		rlTopNavLeft.setVisibility(View.VISIBLE);
		rlTopNavLeft.setOnClickListener(this);
		btnBeautyCoinCharg.setOnClickListener(this);
		btnBeautyCoinShare.setOnClickListener(this);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handView();
	}
	//数据处理
	private void handView(){
		// The balance is stored as text in hundredths under "my_beauty_coin" and divided by 100,
		// e.g. "12345" shows as 123.45. A missing value falls back to "0", which shows as 0.0.
		tvBeautyCoinTotal.setText(Double.valueOf(sp.getString("my_beauty_coin", "0"))/100+"");
		
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.top_nav_Left_rl:
			finish();
			break;
		case R.id.btn_beauty_coin_charg:
			// Started without waiting for a result; the balance is re-read in onResume when this
			// screen returns.
			intent.setClass(BeautyCoinActivity.this, BeautyChargeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_beauty_coin_share:
			// The share button only shows a toast.
			MyToast.showToast(BeautyCoinActivity.this, "点击了分享！");
			break;
	
		default:
			break;
		}
	}

}
