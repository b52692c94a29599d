/*
 * Single-choice group for RadioButtons at any nesting depth inside its sub-layouts. After
 * inflation it walks the view tree to record any pre-checked button and to attach one shared
 * listener; that listener unchecks the previous button and reports the new id.
 */
package com.zalmetor.shangnamei.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * RadioGroup whose RadioButtons may sit in nested sub-layouts: checking one unchecks the others.
 */
public class MyRadioGroup extends LinearLayout {
	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mListener;

	private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Ignores unchecks, including the one this listener triggers itself below, and repeat
			// checks of the current button, so each change is reported once.
			if (!isChecked || button.getId() == mCheckedId) {
				return;
			}
			int old = mCheckedId;
			// The new id is stored before the old button is unchecked, so the re-entrant callback
			// from setChecked(false) sees isChecked false and returns at once.
			mCheckedId = button.getId();
			if (old != View.NO_ID) {
				((RadioButton) findViewById(old)).setChecked(false);
			}
			mListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
		}
	};

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once the children exist; buttons added to the tree later are never bound.
		bind(this);
	}

	/** 找出各层子布局中的 RadioButton 并监听 */
	private void bind(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof RadioButton) {
				// If several buttons start checked, the last one visited in tree order becomes the
				// checked id.
				if (((RadioButton) v).isChecked()) {
					mCheckedId = v.getId();
				}
				((RadioButton) v).setOnCheckedChangeListener(mChildListener);
			} else if (v instanceof ViewGroup) {
				bind((ViewGroup) v);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
