/*
 * Dialog that loads a coupon's image from the shared image base URL, lists its title, discount,
 * terms and expiry on separate lines, and shows the claim outcome chosen by type. The confirm
 * button only dismisses it.
 */
package com.zalmetor.shangnamei.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;
import com.zalmetor.shangnamei.base.UrlCommon;
import com.zalmetor.shangnamei.model.Coupon;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a coupon and the outcome of claiming it. type: 0 taken now, 1 taken before, 2 none left.
 */
public class CouponDialog extends Dialog {
	/**
	 * Indexed by type, so type must be 0, 1 or 2; for example type 1 shows the already-claimed
	 * text.
	 */
	private static final String[] STATES = { "领取成功", "您已领取过该优惠券", "优惠券已领完" };

	public CouponDialog(Context context, Coupon info, int type) {
		super(context, R.style.customDialog);
		setContentView(R.layout.coupon_dialog);
		// The image is loaded asynchronously into img_coupon and can arrive after the dialog is
		// shown.
		ImageLoader.getInstance().displayImage(UrlCommon.imageUrl + info.getImage(),
				(ImageView) findViewById(R.id.img_coupon));
		((TextView) findViewById(R.id.tv_coupon_content)).setText(info.getTitle() + "\n"
				+ info.getDiscount() + "\n" + info.getTerms() + "\n有效期至：" + info.getExpire_time());
		((TextView) findViewById(R.id.tv_get_state)).setText(STATES[type]);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
