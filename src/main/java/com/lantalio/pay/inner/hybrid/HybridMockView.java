package com.lantalio.pay.inner.hybrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lantalio.pay.R;

/**
 * The business-information area of a cashier opened from a hybrid page, which brings no view of
 * its own: a plain area with the sliding header the cashier pins on top.
 */
public class HybridMockView extends LinearLayout {

	public HybridMockView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.pub_pay_hybrid_mock_view, this, true);
	}
}
