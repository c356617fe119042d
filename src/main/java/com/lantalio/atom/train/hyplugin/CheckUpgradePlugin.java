/*
 * Answers the train.checkUpgrade call and runs an upgrade check in only one app variant.
 * receiveJsMsg asks VersionManager which variant is running. For isBigApp it replies at once.
 * Otherwise it registers for page callbacks and, when isTvApp holds, passes the web view's
 * Activity to UpgradeManager.check before replying success with no payload.
 */
package com.lantalio.atom.train.hyplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.lantalio.atom.train.common.manager.UpgradeManager;
import com.lantalio.atom.train.common.manager.VersionManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.permission.PermissionUtils;
import com.lantalio.tools.permission.QPermissions;

import java.util.ArrayList;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class CheckUpgradePlugin extends BaseHyPlugin implements IHyPageStatus {

    public static final int REQUEST_CODE = 54;
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    @PluginAnnotation(name = "train.checkUpgrade")
    public void receiveJsMsg(JSResponse response, String pluginName) {
        super.receiveJsMsg(response, pluginName);
        ContextParam param = response.getContextParam();
        // A missing payload returns without any reply.
        if (param == null || param.data == null) {
            return;
        }
        // This branch returns before addHyPageStatus, so in this variant the plugin gets no page
        // callbacks.
        if (VersionManager.getInstance().isBigApp()) {
            response.success(null);
            return;
        }
        mHyWebView.addHyPageStatus(this);
        // Whether or not the check runs, the page gets the same empty success below; nothing from
        // the check's outcome is passed back.
        if (VersionManager.getInstance().isTvApp()) {
            Activity activity = (Activity) mHyWebView.getContext();
            UpgradeManager.getInstance().check(activity);
        }
        response.success(null);
    }


    private void checkPermission(Activity activity) {
        ArrayList<String> needs = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (!PermissionUtils.hasSelfPermissions(activity, permission)) {
                needs.add(permission);
            }
        }
        if (!ArrayUtil.isEmpty(needs)) {
            QPermissions.requestPermissions(activity, REQUEST_CODE, PERMISSIONS);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onBeforeShow() {

    }

    @Override
    public void onBeforeHide() {

    }
}
