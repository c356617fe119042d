/*
 * Abstract base activity on CommonFlipActivity that gives subclasses the application Context in
 * mContext and the activity itself in mActivity.
 */
package com.lantalio.atom.uc.access.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.core.basectx.application.QApplication;

public abstract class UCParentActivity extends CommonFlipActivity {

    protected Context mContext = QApplication.getContext();
    public Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
