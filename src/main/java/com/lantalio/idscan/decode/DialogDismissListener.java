/*
 * Closes the clicked dialog and finishes the owning DecodeHandler's activity, whichever button was
 * pressed.
 */
package com.lantalio.idscan.decode;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final DecodeHandler owner;

	DialogDismissListener(final DecodeHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		dialogInterface.dismiss();
		owner.activity.finish();
	}
}
