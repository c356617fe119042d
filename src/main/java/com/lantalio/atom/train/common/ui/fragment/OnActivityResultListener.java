package com.lantalio.atom.train.common.ui.fragment;

import android.content.Intent;

/**
 * Receives the result of a page that a train page opened for a result.
 */
public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
