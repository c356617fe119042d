package com.lantalio.react.devsupport;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.react.qrnlib.R;

/**
 * The React Native developer screen (a react link's /debug path, or the atom debug entry): it
 * shows RnDebugFragment, where a developer opens any page of any hybrid id.
 */
public class RnDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_react_activity_rn_debug);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.main_fm_container, RnDebugFragment.newInstance())
                    .commit();
        }
    }
}
