/*
 * Hosts one fragment, named by class in the intent, inside a frame it builds in code; later
 * intents merge their arguments into that fragment, and LauncherFragmentUtils.clearTopTo finds
 * this page by the name getInStackName reports.
 */
package com.lantalio.core.basectx.launcherfragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lantalio.core.basectx.activity.QFragmentActivity;

/**
 * The page that hosts a fragment opened through LauncherFragmentUtils.
 */
public class LauncherFragmentActivityBase extends QFragmentActivity {

    private static final int CONTAINER_ID = 0x00ff0010;

    private String fragmentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        fragmentName = getIntent().getStringExtra(LauncherFragmentUtils.EXTRA_FRAGMENT);
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on first creation; without this check a second copy would stack in the frame.
        if (savedInstanceState == null && fragmentName != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentName);
            fragment.setArguments(getIntent().getBundleExtra(LauncherFragmentUtils.EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment, fragmentName).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        Bundle args = intent.getBundleExtra(LauncherFragmentUtils.EXTRA_ARGS);
        if (fragment != null && args != null) {
            if (fragment.getArguments() == null) {
                fragment.setArguments(new Bundle());
            }
            // Keys in the new arguments replace same-named ones, while getIntent() and
            // fragmentName keep the first intent's values.
            fragment.getArguments().putAll(args);
        }
    }

    /** The page's name in the activity stack: the hosted fragment's class. */
    public String getInStackName() {
        return fragmentName != null ? fragmentName : getClass().getName();
    }
}
