package com.lantalio.atom.im;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.ProjectManager;
import com.lantalio.imsdk.core.permission.PermissionUtils;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.imsdk.plugin.QchatBrowseHistoryPlugin;
import com.lantalio.imsdk.plugin.QchatBrowseHistoryUtil;
import com.lantalio.imsdk.sdkimpl.EnvUtils;
import com.lantalio.imsdk.sdkimpl.UCUtils;

/**
 * The IM module's process-wide entry. It is created at app start, by the chat links before they
 * dispatch, and again when the chat server shuts its system down (QunarOchatApp drops its own
 * receiver first, then finalizes and recreates this). Creating it hands the IM SDK the app's
 * environment, its user centre and whether the network may be used, and gives the vacation pages
 * their chat plugin.
 */
public class QunarImApp {

    private static QunarImApp instance;

    public static synchronized QunarImApp getInstance() {
        if (instance == null) {
            instance = new QunarImApp();
        }
        return instance;
    }

    /**
     * Forgets the current instance, so that the next getInstance() sets the IM up again.
     */
    public static synchronized void finalizeInstance() {
        instance = null;
    }

    private QunarImApp() {
        boolean networkPermitted = PermissionUtils.hasNetworkPermissions(QApplication.getContext());
        ImEnv.getInstance().init(QApplication.getApplication(), EnvUtils.getEnv(), new UCUtils(), networkPermitted);
        ProjectManager.getInstance().getProject(QchatBrowseHistoryUtil.HY_VACATION_ID).getPluginManager()
                .addPlugin(QchatBrowseHistoryPlugin.class.getName());
    }
}
