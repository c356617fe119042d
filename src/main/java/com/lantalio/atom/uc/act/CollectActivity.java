/*
 * Opens the favourites screen: start launches it, and onCreate sets the container layout and the
 * title bar, then places CollectFragment in the container.
 */
package com.lantalio.atom.uc.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.atom.uc.frg.CollectFragment;
import com.lantalio.patch.view.TitleBarItem;

/**
 * "My favourites": hosts CollectFragment, which links to each business's favourites.
 */
public class CollectActivity extends CommonActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CollectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_fragment_container);
        setTitleBar(getString(R.string.atom_uc_my_collect_title), true, new TitleBarItem[0]);
        // This runs only on first creation; after recreation the fragment manager restores the
        // fragment itself, and adding another would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.atom_uc_fragmentContainer, new CollectFragment()).commit();
        }
    }
}
