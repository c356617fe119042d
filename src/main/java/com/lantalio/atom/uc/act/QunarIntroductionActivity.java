/*
 * Shows the introduction layout under the page's title bar, with no further logic.
 */
package com.lantalio.atom.uc.act;

import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.patch.view.TitleBarItem;

/**
 * The introduction of the app that the About page opens.
 */
public class QunarIntroductionActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_introduction);
        // No TitleBarItem is passed, so only the title and the flag are set.
        setTitleBar(getString(R.string.atom_uc_introduction_title), true, new TitleBarItem[0]);
    }
}
