/*
 * Base activity for pay screens: both setContentView overloads call the subclass's initViewById
 * right after the layout is installed, so subclasses look up their views there. Alert messages are
 * shown as a TipsDialog with a single confirm button.
 */
package com.lantalio.pay.inner.activity.core;

import android.view.View;

import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.customview.TipsDialog;

public abstract class BasePayActivity extends BaseFlipActivity {

    @Override
    public void setContentView(int layoutResID) {
        // The view hierarchy must exist before initViewById runs, so super comes first.
        super.setContentView(layoutResID);
        initViewById();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViewById();
    }

    protected abstract void initViewById();

    @Override
    public void qShowAlertMessage(String title, String msg) {
        new TipsDialog.Builder(getContext()).setTitle(title).setMessage(msg).setPositiveButton(R.string.pub_pat_sure, null).show();
    }

    @Override
    public void qShowAlertMessage(int titleId, String msg) {
        qShowAlertMessage(getString(titleId), msg);
    }

    @Override
    public void qShowAlertMessage(int titleId, int msgId) {
        qShowAlertMessage(getString(titleId), getString(msgId));

    }

}
