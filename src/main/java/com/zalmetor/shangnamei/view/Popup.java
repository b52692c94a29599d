/*
 * Puts a content view into a focusable, outside-touchable popup of fixed size. A touch rule on the
 * content closes the popup when a finger lifts below one chosen child.
 */
package com.zalmetor.shangnamei.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Drop-down window for the filter lists. It closes on a tap outside it, on back, or on a tap in
 * its content below the view with the given id.
 */
public class Popup extends PopupWindow {

	public Popup(Context context, final View contentView, final int id, int width, int height) {
		super(context);
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		// 需要背景才能响应外部点击和返回键
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Event coordinates are local to the content view, the same space as the child's
				// getBottom. Returning true claims each touch that reaches the content view, so
				// the matching up event comes back to this listener.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() > contentView.findViewById(id).getBottom()) {
					dismiss();
				}
				return true;
			}
		});
	}
}
