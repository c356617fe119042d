/*
 * A base activity that adds resource-ID convenience methods on top of BaseActivity. It keeps a
 * helper built from itself and leaves a home-navigation hook empty for subclasses. The web-view
 * overloads pass their arguments straight to the parent.
 */
package com.lantalio.atom.uc.common;

import android.os.Bundle;

import com.lantalio.patch.BaseActivity;

public abstract class CommonActivity extends BaseActivity {

    /**
     * Built as a field initializer, so it exists before onCreate runs, with this activity passed
     * in.
     */
    protected ActivityHelper mHelp = ActivityHelper.create(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void qOpenWebView(String url) {
        super.qOpenWebView(url);
    }
    
    @Override
    public void qOpenWebView(String url, String title, int dialogType, boolean dialog) {
        super.qOpenWebView(url, title, dialogType, dialog);
    }
    
    @Override
    public void qOpenWebView(String url, String title) {
        super.qOpenWebView(url, title);
    }

    /** An alert whose title is a string resource. */
    public void qShowAlertMessage(int title, String message) {
        qShowAlertMessage(getString(title), message);
    }

    /**
     * Has no effect here; a subclass overrides it to react to a back-to-home request carrying obj.
     */
    public void qBackToHome(Object obj) {
    }
}
