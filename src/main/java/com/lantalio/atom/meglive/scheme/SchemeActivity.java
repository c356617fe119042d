/*
 * Entry activity for incoming URIs: it initialises MegliveManager, picks a Scheme handler by URI
 * scheme, and finishes at once if there is nothing to dispatch or the handler declines. Results of
 * anything it launches are copied back to its own caller before it finishes, so it acts as a
 * pass-through between the caller and the launched screen.
 */
package com.lantalio.atom.meglive.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lantalio.atom.meglive.MegliveManager;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.log.QLog;

public class SchemeActivity extends BaseActivity {
	private Uri mUri;
	private Scheme mScheme;
	private Intent comingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MegliveManager.init();
		setContentView(new FrameLayout(this));
		this.comingIntent = getIntent();
		this.mUri = this.comingIntent != null ? this.comingIntent.getData() : null;
		// When restored from saved state whose flag is false, it finishes instead of dispatching
		// the same URI again.
		if ((savedInstanceState != null && !savedInstanceState.getBoolean("isIntentValid", true)) || this.comingIntent == null || this.mUri == null) {
			finish();
		} else if (!dispatchUri()) {
			finish();
		}
	}

	private boolean dispatchUri() {
		String scheme = this.mUri.getScheme();
		// The scheme match ignores case, and any other scheme goes to HttpScheme.
		if (SchemeConstants.SCHEME_QUNARAPHONE.equalsIgnoreCase(scheme)) {
			this.mScheme = new QunaraphoneScheme(this, getIntent(), this.myBundle);
		} else {
			this.mScheme = new HttpScheme(this, getIntent(), this.myBundle);
		}
		return this.mScheme.go(this.mUri);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// False is saved whenever the original intent carried a URI, which makes a recreated
		// activity finish in onCreate.
		if (this.comingIntent == null || this.comingIntent.getData() == null) {
			outState.putBoolean("isIntentValid", true);
		} else {
			outState.putBoolean("isIntentValid", false);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QLog.d("result", "onActivityResult " + requestCode + " : " + resultCode);
		if (data != null) {
			QLog.d("SchemeActivity", "onActivityResult: " + data.getStringExtra("result"));
		}
		// The result code and data are forwarded unchanged, whatever the request code.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onMsgSearchComplete(NetworkParam networkParam) {
		super.onMsgSearchComplete(networkParam);
	}

	@Override
	public void onNetError(NetworkParam param) {
		super.onNetError(param);
	}
}
