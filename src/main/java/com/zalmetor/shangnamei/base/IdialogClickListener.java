/*
 * Callbacks that BaseApplication's two-button WarningDialog invokes after dismissing the dialog.
 */
package com.zalmetor.shangnamei.base;

public interface IdialogClickListener {
	void cancel();

	void ok();
}
