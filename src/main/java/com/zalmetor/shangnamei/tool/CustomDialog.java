/*
 * Dialog that shows a title and a list of strings; a tap on a row forwards that row's position to
 * the listener given through setItemOnClickListener.
 */
package com.zalmetor.shangnamei.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetor.shangnamei.R;

import java.util.List;

/**
 * Dialog with a title and a list of choices; a tap on a choice is passed on with its position.
 */
public class CustomDialog extends Dialog {
	private MyItemOnClickListener itemOnClickListener;

	public CustomDialog(Context context, String title, List<String> items) {
		super(context, R.style.customDialog);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.item_dialog_title_tv)).setText(title);
		ListView lv = (ListView) findViewById(R.id.item_dialog_list_lv);
		// Each row inflates custom_dialog_item, and the string is placed in its view with id item.
		lv.setAdapter(new ArrayAdapter<String>(context, R.layout.custom_dialog_item, R.id.item, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at tap time, not at construction, so it can be set after
				// the dialog is built, as long as that happens before the user taps.
				itemOnClickListener.itemOnClick(position);
			}
		});
	}

	public void setItemOnClickListener(MyItemOnClickListener listener) {
		itemOnClickListener = listener;
	}

	/**
	 * Receives only the position, so callers look the text up in the list they passed in.
	 */
	public interface MyItemOnClickListener {
		public void itemOnClick(int position);
	}
}
