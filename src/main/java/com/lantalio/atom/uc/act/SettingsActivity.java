/*
 * Hosts the settings screen under the uc/setting route by building a plain FrameLayout with a
 * generated id at runtime and placing a SettingsFragment into it.
 */
package com.lantalio.atom.uc.act;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.frg.SettingsFragment;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.ViewUtils;

@Router(host = "uc", path = "/setting")
public class SettingsActivity extends CommonFlipActivity {
    /**
     * Generated once when the class loads, so the container id stays the same each time the
     * activity is recreated within the process, and the fragment manager can put restored
     * fragments back into it.
     */
    private static final int frag_nearby = ViewUtils.generateViewId();
    private static final String TAG_SETTINGS = "TAG_SETTINGS";

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(frag_nearby);
        setContentView(contentView);
        // Adds the fragment only if none with this tag exists, so a fragment restored after
        // re-creation is not replaced by a duplicate.
        if (getSupportFragmentManager().findFragmentByTag(TAG_SETTINGS) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new SettingsFragment();
            ft.replace(frag_nearby, fragment, TAG_SETTINGS);
            ft.commit();
        }
    }
}
