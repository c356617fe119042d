/*
 * Broadcast receiver whose synchronized onReceive ignores every intent delivered to it.
 */
package com.lantalio.spider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPushReceiver extends BroadcastReceiver{
	
	@Override
	public synchronized void onReceive(final Context context, final Intent intent) {
	}
}
