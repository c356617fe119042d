/*
 * Shows a list of credential name strings as rows, each with a name and a check mark. newView
 * builds a row once and stores its two child views in a ViewHolder tag, and bindView reuses that
 * holder to fill the row. The checked row is not tracked here: bindView asks the
 * TravelCredentialSelectView given through setCredentialSelectView for its current index, so that
 * setter must run before any row is bound.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.view.TravelCredentialSelectView;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

public final class CredentialSelectAdapter extends QSimpleAdapter {

	/**
	 * Source of the selected index; bindView reads it for every row, so it must be set before the
	 * list draws.
	 */
	private TravelCredentialSelectView credentialSelectView;

	public CredentialSelectAdapter(Context context, String[] data) {
		super(context, data);
	}

	public final void setCredentialSelectView(TravelCredentialSelectView view) {
		credentialSelectView = view;
	}

	@Override
	protected final View newView(Context context, ViewGroup parent) {
		View convertView = inflate(R.layout.atom_uc_travel_credential_select_item, parent);
		ViewHolder holder = new ViewHolder();
		holder.nameText = (TextView) convertView.findViewById(R.id.atom_uc_credential_name);
		holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.atom_uc_credential_checked_iv);

		// The holder goes on the row's tag so bindView can reach both child views without looking
		// them up again when the row is reused.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected final void bindView(View anchor, Context context, Object data, int position) {
		String credential = (String) data;

		ViewHolder holder = (ViewHolder) anchor.getTag();
		// Null or empty names are written as empty text, so a reused row never keeps the previous
		// row's name.
		if (!TextUtils.isEmpty(credential)) {
			holder.nameText.setText(credential);
		}
		else {
			holder.nameText.setText("");
		}

		// Only the row whose position equals the view's current index gets the "on" drawable; with
		// index 2, row 2 is checked and rows 0, 1, 3 are unchecked.
		if (credentialSelectView.getCurCredentialIndex() == position) {
			holder.checkBox.setCheckMarkDrawable(R.drawable.atom_uc_checked_on);
			holder.checkBox.setChecked(true);
		}
		else {
			holder.checkBox.setCheckMarkDrawable(R.drawable.atom_uc_checked_off);
			holder.checkBox.setChecked(false);
		}
	}

	static final class ViewHolder {
		TextView nameText;
		CheckedTextView checkBox;
	}
}
