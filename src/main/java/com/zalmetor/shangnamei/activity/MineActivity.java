/*
 * Shows the signed-in user's profile screen, filled from values kept in SharedPreferences. On
 * every resume it refreshes the name, phone and avatar, then asks the server for the user record.
 * The returned money value is cached and displayed as a coin count. Row taps open order, coin and
 * address screens, or dial the stored service number. The back key needs two presses within two
 * seconds to close the app.
 */
package com.zalmetor.shangnamei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.htttpUtils.APIClient;
import com.zalmetor.shangnamei.model.User;
import com.zalmetor.shangnamei.tool.MyToast;
import com.zalmetor.shangnamei.util.ImageLoadHelper;
import com.zalmetor.shangnamei.util.SharedPreferencesUtil;
import com.zalmetor.shangnamei.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MineActivity extends Activity implements View.OnClickListener {

	private TextView musername, mphone;
	private CircleImageView mphoto;

	private SharedPreferencesUtil sp;
	private String username;
	private String mobile;
	@ViewInject(R.id.kefu_ll)
	private LinearLayout llKefu;
	private TextView tv_coin;
	private ImageLoadHelper imageloadhelper;
	@ViewInject(R.id.ll_mine_order)
	private LinearLayout llMineOrder;
	@ViewInject(R.id.ll_mine_beauty_coin)
	private LinearLayout llMineBeautyCoin;
	@ViewInject(R.id.ll_mine_address)
	private LinearLayout llMineAddress;
	
	// 头像
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.showImageOnLoading(R.drawable.ic_person).showImageForEmptyUri(R.drawable.ic_person)
		.showImageOnFail(R.drawable.ic_person)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine);
		// Injection must follow setContentView, so the views exist, and precede initView, which
		// registers listeners on the injected rows.
		ViewUtils.inject(this);
		musername = (TextView) findViewById(R.id.mine_username);
		mphone = (TextView) findViewById(R.id.mine_phone);
		mphoto = (CircleImageView) findViewById(R.id.iv_person);
		tv_coin = (TextView)findViewById(R.id.tv_coin);
		sp = new SharedPreferencesUtil(this);
		imageloadhelper = new ImageLoadHelper(this);
		// These values are shown again in onResume, which runs right after onCreate, so this first
		// fill is replaced at once.
		musername.setText(sp.getString("username", ""));
		mphone.setText(sp.getString("mobile", ""));
		// the avatar is a path under imageUrl, as in onResume: a bare path fails to load, and that failure
		// can be shown after onResume's image
		ImageLoader.getInstance().displayImage(UrlCommon.imageUrl + sp.getString("avatar"),mphoto,defaultOptions);
		initView();
	}

	
	/**
	 * The server amount is divided by 100 for display: "1250" shows as "12.5个". A value that
	 * Double.valueOf cannot parse throws instead of updating the text.
	 */
	private void handView(User info) {
		// The raw server string is cached, not the divided value, so readers of "my_beauty_coin"
		// get the undivided amount.
		sp.saveString("my_beauty_coin",info.money);
		tv_coin.setText(String.valueOf((Double.valueOf(info.money)/100))+"个");
	}


	/**
	 * Only onSuccess and onError react. A failure, exception or connection event leaves the coin
	 * text as it was.
	 */
	private void getUserInfo() {
		APIClient.getUserInfo(new APIClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				final User info = (User) data;
				handView(info);
				
			}
			
			@Override
			public void onPreConnection() {
			}
			
			@Override
			public void onFailure(String message) {
			}
			
			@Override
			public void onException(Exception e) {
			}
			
			@Override
			public void onError(Object data) {
				MyToast.showToast(MineActivity.this, data.toString());
			}
			
			@Override
			public void onCloseConnection() {
			}
		});
		
	}


	private void initView() {
		llMineOrder.setOnClickListener(this);
		llMineBeautyCoin.setOnClickListener(this);
		llMineAddress.setOnClickListener(this);
		llKefu.setOnClickListener(this);
	}


	public void mine_coupon(View view) {
		Intent intent = new Intent(this, CouponActivity.class);
		startActivity(intent);
	}

	public void mine_collection(View view) {
		Intent intent = new Intent(this, CollectionActivity.class);
		startActivity(intent);
	}

	public void personal_data(View view) {
		Intent intent = new Intent(this, PersonalDataActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Resume re-reads the preferences so edits made on other screens, such as personal data, show
	 * when the user returns. Each resume also triggers a fresh server request.
	 */
	@Override
	protected void onResume() {
		musername.setText(sp.getString("username", ""));
		mphone.setText(sp.getString("mobile", ""));
		ImageLoader.getInstance().displayImage(UrlCommon.imageUrl + sp.getString("avatar"),mphoto,defaultOptions);
		getUserInfo();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Zero makes the first back press always fall into the toast branch, since the current time is
	 * far more than 2000 ms past it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at t shows the toast and stores t. A press at t+1500 exits, while a
			// press at t+2500 shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process, not only this screen.
				System.exit(0);
			}
			// Returning true consumes both back presses, so the default back handling never runs
			// for them.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		// This intent is reused by the coin and address cases. The order case builds its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_mine_order:
			startActivity(new Intent(MineActivity.this, OrderListActivity.class));
			break;
		case R.id.ll_mine_beauty_coin:
			intent.setClass(MineActivity.this, BeautyCoinActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_mine_address:
			intent.setClass(MineActivity.this, MyAddressActivity.class);
			startActivity(intent);
			break;
			
		case R.id.kefu_ll:
			// An unset "other_service_tel" gives an empty number, so the dial URI is just "tel:".
			call_phone_click(sp.getString("other_service_tel", ""));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 一键拨打电话
	 */
	private void call_phone_click(String phone) {
		// ACTION_CALL places the call directly rather than opening the dialer with the number
		// filled in.
		Intent callIntent = new Intent();
		callIntent.setAction(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:"+phone));
		startActivity(callIntent);
	}
}
