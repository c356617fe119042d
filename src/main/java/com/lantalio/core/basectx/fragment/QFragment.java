package com.lantalio.core.basectx.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments: the arguments as myBundle (kept across re-creation), and the
 * back key, which a fragment takes by returning true from onBackPressed.
 */
public class QFragment extends Fragment {

    protected Bundle myBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (myBundle == null) {
            myBundle = new Bundle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    public boolean onBackPressed() {
        return false;
    }
}
