/*
 * Confirm handler for the 204 bind dialog: it asks the presenter to request a VCode first, then
 * dismisses the dialog.
 */
package com.lantalio.atom.uc.access.presenter;

import android.content.DialogInterface;

final class BindRetryClickListener implements DialogInterface.OnClickListener {
	final UCBindPhonePresenter presenter;

	BindRetryClickListener(UCBindPhonePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		presenter.requestVCode();
		dialog.dismiss();
	}
}
