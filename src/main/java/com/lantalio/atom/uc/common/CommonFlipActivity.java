/*
 * Plays the same role as CommonActivity, but for activities built on BaseFlipActivity. Its
 * overloads turn string resource IDs into text with getString and then call the String versions of
 * the alert and field-error methods. It holds a helper created from the activity and has an empty
 * back-to-home hook.
 */
package com.lantalio.atom.uc.common;

import android.os.Bundle;
import android.widget.EditText;

import com.lantalio.patch.BaseFlipActivity;

public abstract class CommonFlipActivity extends BaseFlipActivity {

    /**
     * Created during field initialization, before onCreate, with this activity passed in.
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
     * Both the title and the message are resolved from resources before the String-only alert
     * overload is called.
     */
    public void qShowAlertMessage(int title, int message) {
        qShowAlertMessage(getString(title), getString(message));
    }

    /** The field's error tip, its text a string resource. */
    public void showErrorTip(EditText editText, int message) {
        showErrorTip(editText, getString(message));
    }

    /**
     * Does nothing in this class; subclasses can override it to handle the request.
     */
    public void qBackToHome(Object obj) {
    }
}
