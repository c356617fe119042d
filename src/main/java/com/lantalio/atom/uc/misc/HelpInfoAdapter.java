/*
 * Shows help entries as question and answer pairs, each row binding the item's Q field to one text
 * view and its A field to the other.
 */
package com.lantalio.atom.uc.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.bean.HelpInfoItem;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.ArrayList;

public final class HelpInfoAdapter extends QSimpleAdapter {

	public HelpInfoAdapter(Context context, ArrayList<HelpInfoItem> list) {
		super(context, list);
	}

	@Override
	protected final View newView(Context context, ViewGroup parent) {
		View convertView = inflate(R.layout.atom_uc_help_list_view, parent);

		setIdToTag(convertView, R.id.atom_pub_txQ);
		setIdToTag(convertView, R.id.atom_pub_txA);

		return convertView;
	}

	@Override
	protected final void bindView(View anchor, Context context, Object data, int position) {
		// Every element of the list must be a HelpInfoItem, because each one is cast to that type
		// here.
		HelpInfoItem info = (HelpInfoItem) data;

		TextView QTV = (TextView) getViewFromTag(anchor, R.id.atom_pub_txQ);
		TextView ATV = (TextView) getViewFromTag(anchor, R.id.atom_pub_txA);

		QTV.setText(info.Q);
		ATV.setText(info.A);
	}
}
