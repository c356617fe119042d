/*
 * Confirm handler for the 205 replace dialog: it asks the presenter to request a VCode first, then
 * dismisses the dialog.
 */
package com.lantalio.atom.uc.access.presenter;

import android.content.DialogInterface;

final class ReplaceRetryClickListener implements DialogInterface.OnClickListener {
	final UCBindPhonePresenter presenter;

	ReplaceRetryClickListener(UCBindPhonePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		presenter.requestVCode();
		dialog.dismiss();
	}
}
