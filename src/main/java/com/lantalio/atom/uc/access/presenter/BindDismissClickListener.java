/*
 * Dialog button handler for the cancel choice of the 204 bind confirmation: clicking it only
 * dismisses the dialog, sending nothing.
 */
package com.lantalio.atom.uc.access.presenter;

import android.content.DialogInterface;

final class BindDismissClickListener implements DialogInterface.OnClickListener {
	final UCBindPhonePresenter presenter;

	BindDismissClickListener(UCBindPhonePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
