package com.lantalio.atom.share;

import android.app.Activity;

/**
 * Base of the share screens.
 */
public class BaseActivity extends Activity {
}
