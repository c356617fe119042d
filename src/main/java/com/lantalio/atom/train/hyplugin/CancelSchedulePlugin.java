/*
 * Cancels a calendar event for the hybrid page's "train.cancelSchedule" call. receiveJsMsg
 * validates the calendar id and may first show an explanation dialog. applyCancelSchedule then
 * either goes straight to cancelCalendar or requests WRITE_CALENDAR, and in that case
 * onRequestPermissionsResult resumes the flow. The steps after receiveJsMsg share mCalendarId and
 * answer through the inherited mJsResponse rather than the local response, because they may run
 * later from a dialog or permission callback.
 */
package com.lantalio.atom.train.hyplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.helper.PermissionHelper;
import com.lantalio.atom.train.common.utils.SystemServerUtil;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.PermissionUtils;
import com.lantalio.tools.permission.QPermissions;

/**
 * 取消日程
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class CancelSchedulePlugin extends BaseHyPlugin implements IHyPageStatus {

    // Tags the WRITE_CALENDAR request so onRequestPermissionsResult can tell its own answer from
    // requests made by other components on the page.
    public static final int REQUEST_CODE = 55;
    // Keeps the raw id from the latest call, so deferred steps can use it. It is converted to a
    // long only inside cancelCalendar.
    private String mCalendarId = "";

    @Override
    @PluginAnnotation(name = "train.cancelSchedule")
    public void receiveJsMsg(JSResponse response, String pluginName) {
        super.receiveJsMsg(response, pluginName);
        ContextParam param = response.getContextParam();
        if (param == null || param.data == null) {
            return;
        }

        // Registers this plugin as the page's IHyPageStatus listener, which is how
        // onRequestPermissionsResult reaches it. This happens before the id is checked, so a
        // rejected call still registers.
        mHyWebView.addHyPageStatus(this);
        mCalendarId = param.data.getString("calendarId");
        String authTip = param.data.getString("authTip");
        // TextUtils.isEmpty treats both a missing key (null) and "" as empty, so either is
        // answered with ERR_CODE.
        if (TextUtils.isEmpty(mCalendarId)) {
            response.error(ERR_CODE, "param calendarId is empty !", null);
            return;
        }

        // The dialog appears only when authTip has text and the permission is not yet held. For
        // example, with authTip "" or the permission already granted, the flow goes directly to
        // applyCancelSchedule.
        if (TextUtils.isEmpty(authTip) || PermissionUtils.hasSelfPermissions(UIUtil.getAppContext(), Manifest.permission.WRITE_CALENDAR)) {
            applyCancelSchedule();
        } else {
            // Casts the hybrid view's context to Activity, because the dialog needs one. The
            // cancel button has no listener, so only the confirm button continues the flow.
            DialogUtil.showDialog((Activity) response.getContextParam().hyView.getContext(),
                    "提示", authTip,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applyCancelSchedule();
                        }
                    }, null, null, "取消", null, false);
        }
    }

    private void applyCancelSchedule() {
        // The flow proceeds without asking when the permission is granted or when PermissionHelper
        // reports an earlier rejection. In both cases cancelCalendar reports whatever the system
        // call returns.
        boolean hasAllowed = PermissionUtils.hasSelfPermissions(UIUtil.getAppContext(), Manifest.permission.WRITE_CALENDAR);
        boolean hasRejected = PermissionHelper.rejectedPermissionReq(Manifest.permission.WRITE_CALENDAR);
        if (hasAllowed || hasRejected) {
            cancelCalendar();
        } else {
            // Leaves the JS call pending. The answer arrives in onRequestPermissionsResult under
            // REQUEST_CODE.
            QPermissions.requestPermissions((Activity) mJsResponse.getContextParam().hyView.getContext(),
                    REQUEST_CODE, Manifest.permission.WRITE_CALENDAR);
        }
    }


    private void cancelCalendar() {
        Context context = mJsResponse.getContextParam().hyView.getContext();
        long calendarId = -1;
        // Long.valueOf throws NumberFormatException for text such as "abc" or for null, and that
        // is reported as an error. "1024" parses to 1024L and goes on to the cancel call.
        try {
            calendarId = Long.valueOf(mCalendarId);
        } catch (Exception e) {
            QLog.e(e);
            mJsResponse.error(ERR_CODE, "param calendarId convert to long err !", null);
            return;
        }

        // A true result is answered as {"success": true}; false becomes an ERR_CODE error.
        boolean success = SystemServerUtil.cancelCalendar(context, calendarId);
        if (success) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", true);
            mJsResponse.success(jsonObject);
        } else {
            mJsResponse.error(ERR_CODE, "android cancel calendar fail !", null);
        }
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

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Records the results and then calls cancelCalendar whether or not the permission was
            // granted, so the JS call always receives an answer.
            PermissionHelper.recordPermissionResults(permissions, grantResults);
            cancelCalendar();
        } else {
            // Any other request code belongs to another component on the page and is ignored.
            return;
        }
    }

}
