/*
 * Base fragment for pay screens that calls the subclass's initViewById once the host activity is
 * created. It shows alert messages as a TipsDialog with one confirm button, optionally with a
 * click listener and a cancelable flag.
 */
package com.lantalio.pay.inner.activity.core;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lantalio.patch.BaseFragment;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.customview.TipsDialog;

public abstract class BasePayFragment extends BaseFragment{

    protected abstract void initViewById();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViewById runs after super so the fragment's views and its activity exist when
        // subclasses look up views.
        super.onActivityCreated(savedInstanceState);
        initViewById();
    }

    @Override
    public void qShowAlertMessage(int titleId, String msg) {
        qShowAlertMessage(getString(titleId), msg);
    }

    @Override
    public void qShowAlertMessage(String title, String msg) {
        new TipsDialog.Builder(getContext()).setTitle(title).setMessage(msg).setPositiveButton(R.string.pub_pat_sure, null).show();
    }

    /**
     * Same dialog, but with a listener on the confirm button and cancelable set to true.
     */
    public void qShowAlertMessage(int titleId, String msg, DialogInterface.OnClickListener listener) {
        new TipsDialog.Builder(getContext()).setCancelable(true).setTitle(getString(titleId)).setMessage(msg).setPositiveButton(R.string.pub_pat_sure, listener).show();
    }
    public void qShowAlertMessage(int titleId, String msg, DialogInterface.OnClickListener listener, boolean cancelAble) {
        new TipsDialog.Builder(getContext()).setCancelable(cancelAble).setTitle(getString(titleId)).setMessage(msg).setPositiveButton(R.string.pub_pat_sure, listener).show();
    }
}
