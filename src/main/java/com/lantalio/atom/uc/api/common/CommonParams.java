/*
 * Fills the shared fields that every user-center request sends, and exposes the gateway URL those
 * requests are posted to.
 */
package com.lantalio.atom.uc.api.common;

import android.os.Build;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.request.ParentParam;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;

public final class CommonParams {
    /**
     * Read once, when the class is initialized, so later changes in GlobalEnv are not seen here.
     */
    public static final String hotDogUrl = GlobalEnv.getInstance().getHotDogUrl();

    /**
     * 填充公共参数
     *
     */
    public static void fillCommonParams(ParentParam pp, String userSource, String origin, String callWay, String plugin) {
        // A null param is ignored silently, so callers must construct the object before passing it
        // in.
        if (pp == null) return;
        pp.userSource = userSource;
        pp.deviceName = Build.MODEL;
        pp.origin = origin;
        pp.extInfo = UcUtils.buildRiskInfo();
        pp.platformSource = GlobalEnv.getInstance().getPid();
        pp.callWay = callWay;
        pp.plugin = plugin;
        // loginWay is always set to the code-login string resource, whatever the caller passed.
        pp.loginWay = QApplication.getContext().getString(R.string.atom_uc_ac_log_login_by_code);

        // Defaults apply only after the caller's values are copied in. An empty or null plugin
        // becomes "login.APP", and an empty or null callWay becomes "ADR".
        if (CommonUtils.isEmpty(pp.plugin)) {
            pp.plugin = "login.APP";
        }
        if (CommonUtils.isEmpty(pp.callWay)) {
            pp.callWay = "ADR";
        }
    }
}
