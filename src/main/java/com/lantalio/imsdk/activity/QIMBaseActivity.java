/*
 * Base activity for the IM screens that keeps the title bar coloured and switches its text between
 * an error title and the normal one, depending on login state. Every content-view setter repaints
 * the title bar after calling super. On resume with no login, the title changes to the error text
 * and an IM login starts. The registered HandleLoginComplete listener then restores the saved
 * title on success or shows the error title on failure. The title field holds the text to restore;
 * setTitleBar or changeTitle2Error fills it, and restoreTitle clears it once applied.
 */
package com.lantalio.imsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.permission.PermissionDispatcher;
import com.lantalio.imsdk.core.presenter.QIM;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.log.QLog;

public class QIMBaseActivity extends BaseFlipActivity {

    private static final String TAG = "QIMBaseActivity";

    public static final String SUPPORT_ANONY_LOGIN = "anony";

    protected String title;

    protected boolean titleShow = true;

    private String errorTitle;

    /**
     * Created with the activity, so onCreate registers and onDestroy unregisters the same
     * instance.
     */
    protected HandleLoginComplete loginComplete = new HandleLoginComplete();


    @Override
    public void setContentView(View view, boolean animate) {
        super.setContentView(view, animate);
        // Recolours after super has set the content; setTitleBarBg does nothing when getTitleBar
        // returns null.
        setTitleBarBg();
    }

    @Override
    public void setTitleBar(String title, boolean initCloseAction, TitleBarItem... titleBarItems) {
        super.setTitleBar(title, initCloseAction, titleBarItems);
        // Saved so restoreTitle can put this text back after the error title has been shown.
        this.title = title;
    }

    public void setTitleBar(String title, TitleBarCenterItem centerItem, TitleBarItem[] leftBarItems, boolean initCloseAction, View.OnClickListener cancelClickListener, TitleBarItem... titleBarItems) {
        // Unlike the overload above, the title is stored before super runs and is not passed to
        // it.
        this.title = title;
        super.setTitleBar(centerItem, leftBarItems, initCloseAction, cancelClickListener, titleBarItems);
    }

    @Override
    public void setContentView(int layoutId, boolean animate) {
        super.setContentView(layoutId, animate);
        setTitleBarBg();
    }

    @Override
    public void setContentViewStandard(int layoutId) {
        super.setContentViewStandard(layoutId);
        setTitleBarBg();
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        setTitleBarBg();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setTitleBarBg();
    }

    protected void setTitleBarBg() {
        if (getTitleBar() != null)
            getTitleBar().setBackgroundColor(getResources().getColor(R.color.pub_imsdk_titlebar_bg));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both changeTitle2Error and restoreTitle call errorTitle.equals, so this must be loaded
        // before any login event or resume can reach them.
        errorTitle = getResources().getString(R.string.pub_imsdk_lm_continue_retry);
        title = getResources().getString(R.string.pub_imsdk_message);
        // Registered after errorTitle is loaded, so the login handler always has a title to
        // compare against.
        EventBus.getDefault().register(loginComplete);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared QIM.showNotify flag is true while this screen is paused and false while it is
        // in the foreground.
        QIM.showNotify = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        QIM.showNotify = false;
        if (!CurrentPreference.getInstance().isLogin()) {
            // The error title goes up first; the login result later arrives through
            // HandleLoginComplete.
            changeTitle2Error();
            Utils.loginToIM(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(loginComplete);
        super.onDestroy();
    }

    /**
     * If titleShow is false the text is blanked, but a non-null saved title is still applied
     * afterwards.
     */
    protected void restoreTitle() {
        if (!titleShow) {
            setTitleText("");
        }
        if (title != null) {
            // If the saved text is the error title, the default message string is used instead, so
            // the error text is never restored as the normal title.
            if (errorTitle.equals(title))
                title = getResources().getString(R.string.pub_imsdk_message);
            setTitleText(title);
            // Cleared so a second call, with no new error in between, leaves the current text
            // untouched.
            title = null;
        }
    }

    protected void changeTitle2Error() {
        // With no title bar or centre item, it returns before changing the saved title.
        if (getTitleBar() == null || getTitleBar().getBarCenterItem() == null) {
            return;
        }
        String currentTitle = getTitleBar().getBarCenterItem().getContent();
        // Repeated failures leave the saved title alone, because the current text is already the
        // error title. For example, "Chat" is saved once; a second failure reads the error text
        // and skips the save.
        if (!errorTitle.equals(currentTitle))
            title = currentTitle;
        setTitleText(errorTitle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Consumes the menu key so the superclass never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void injectExtras(Intent intent) {
    }

    protected class HandleLoginComplete {
        /**
         * A true loginStatus restores the saved title; false shows the error title.
         */
        public void onEventMainThread(EventBusEvent.LoginComplete loginComplete) {
            QLog.d(TAG, "登录完成" + loginComplete.loginStatus);
            if (loginComplete.loginStatus) {
                restoreTitle();
            } else {
                changeTitle2Error();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes only the request code and grant results to PermissionDispatcher; the permission
        // names are not forwarded.
        PermissionDispatcher.onRequestPermissionsResult(requestCode, grantResults);
    }

}
