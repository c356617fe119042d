/*
 * Hosts the mine screen, reached through the uc host's /mine route. onCreate inflates the layout
 * and puts a new UCMineFragment into its container.
 */
package com.lantalio.atom.uc.access.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentActivity;
import com.lantalio.atom.uc.access.fragment.UCMineFragment;
import com.lantalio.router.annotation.Router;

@Router(host = "uc", path = "/mine")
public class MineActivity extends UCParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_mine);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // On recreation the fragment manager restores the earlier fragment, so adding one only
        // when there is no saved state avoids stacking a duplicate.
        if (savedInstanceState == null) {
            ft.add(R.id.atom_uc_ac_mine_fragment, UCMineFragment.newInstance()).commit();
        }
    }
}
