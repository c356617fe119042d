/*
 * An activity that hosts a React Native page by passing its lifecycle callbacks, back presses, key
 * events, activity results, focus changes and permission results to one QReactHelper owned by the
 * instance. Subclasses start a page through initReactInstanceManager and can check for a cached
 * page with hasCache. Back handling runs both ways: the helper decides whether a press is
 * consumed. When JS or the helper wants the default behaviour, it calls invokeDefaultOnBackPressed
 * on this activity, which is registered as the helper's back handler.
 */
package com.lantalio.react.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.cyvabex.core.log.Timber;
import com.cyvabex.core.permission.QPermissionAwareActivity;

public class QReactActivity extends QRNBaseActivity implements DefaultHardwareBackBtnHandler, QPermissionAwareActivity {


    protected QReactActivity() {
    }

    /**
     * Built in an instance initializer, so it already exists when the subclass constructor body
     * and onCreate run; every override below dereferences it without a null check.
     */
    private QReactHelper mHelper;

    protected void onStart() {
        super.onStart();
    }

    {
        // This activity is passed twice: as the host activity and as the
        // DefaultHardwareBackBtnHandler that the helper gives to React on host resume.
        mHelper = new QReactHelper(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper marks itself destroyed, so a React instance manager that finishes loading
        // after this point is not attached.
        mHelper.onDestory();

    }

    @Override
    public void onBackPressed() {
        // The helper returns false only while no React instance manager exists. Once a page is
        // created, back presses are routed to JS and super is not called here.
        if (!mHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper consumes only the menu key, and only while dev support is enabled; every
        // other key falls through to super.
        return mHelper.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        try {
            // Reached when JS or the helper asks for the default back behaviour. An
            // IllegalStateException is logged and the activity is finished directly; a
            // NullPointerException is only logged.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            Timber.e(e);
            finish();
        } catch (NullPointerException e) {
            Timber.e(e);
        }
    }


    @Override
    public void requestPermissions(String[] permission, int requestCode, PermissionListener listener) {
        // The four-argument overload is called with the extra flag set to false.
        requestPermissions(permission, requestCode, listener, false);
    }

    @Override
    public void requestPermissions(String[] permission, int requestCode, PermissionListener listener, boolean fix163) {
        mHelper.requestPermissions(permission, requestCode, listener, fix163);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        mHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 检查是否以缓存当前的某个业务类型的RN页面
     *
     * @param hybridId hybridId
     * @return hybridId对应RN页面是否有缓存的正常对象
     */
    protected final boolean hasCache(String hybridId) {
        return mHelper.hasCache(hybridId);
    }

    /**
     * 内部创建一个ReactInstanceManager并有与QReactActivity有相似的生命周期开销
     *
     * @param reactViewModule
     * @param hybridId        hybridId
     * @param moduleName      App入口
     * @param createOptions   页面全员变量
     */
    protected final void initReactInstanceManager(QReactViewModule reactViewModule, String hybridId, String moduleName, Bundle createOptions, QReactHelperCreatCallback listener) {
        // Delegates with isOverwrite set to false.
        initReactInstanceManager(reactViewModule, hybridId, moduleName, createOptions, false, listener);
    }

    protected final void initReactInstanceManager(QReactViewModule reactViewModule, String hybridId, String moduleName, Bundle createOptions, boolean isOverwrite, QReactHelperCreatCallback listener) {
        // isCreateFromDestroy is always false from this activity; the helper's overload then
        // defaults isShowFloatBall to true.
        mHelper.doCreate(reactViewModule, hybridId, moduleName, false, createOptions, isOverwrite, listener);
    }

    public QReactHelper getHelper() {
        return mHelper;
    }

}
