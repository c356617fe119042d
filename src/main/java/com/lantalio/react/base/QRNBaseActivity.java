/*
 * Base activity on QFragmentActivity; its onStart only calls the parent.
 */
package com.lantalio.react.base;

import com.lantalio.core.basectx.activity.QFragmentActivity;

public class QRNBaseActivity extends QFragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
    }
}
