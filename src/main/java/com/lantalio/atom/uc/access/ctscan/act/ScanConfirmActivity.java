/*
 * Confirmation screen that only reads the launching Intent's extras when it is created; it sets no
 * layout and shows nothing itself.
 */
package com.lantalio.atom.uc.access.ctscan.act;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class ScanConfirmActivity extends FragmentActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		if (mIntent != null) {
			mIntent.getExtras();
		}
	}

}
