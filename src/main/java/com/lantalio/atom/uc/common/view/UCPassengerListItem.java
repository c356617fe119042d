/*
 * A row view that inflates the passenger item layout into itself and exposes the name text,
 * certificate text and divider as public fields, so the code filling the list can set or hide them
 * directly.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;

public class UCPassengerListItem extends LinearLayout {
	
	private final Context context;
	
	public TextView passengerName;
	public TextView certText;
	public View divider;

	public UCPassengerListItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.atom_uc_passenger_item_view, this);
		this.passengerName = (TextView) this.findViewById(R.id.atom_pub_tv_passenger);
		this.certText = (TextView) this.findViewById(R.id.atom_pub_tv_cert);
		this.divider = this.findViewById(R.id.atom_uc_line);
	}

}
