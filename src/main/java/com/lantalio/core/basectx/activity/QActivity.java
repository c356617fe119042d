/*
 * Gives subclasses myBundle: the saved state when the activity is re-created, else the launching
 * intent's extras, else an empty bundle. It writes myBundle back into the saved state so the
 * bundle survives re-creation.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The base of the app's plain activities: the intent's extras as myBundle.
 */
public class QActivity extends Activity {

    protected Bundle myBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (myBundle == null) {
            myBundle = new Bundle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }
}
