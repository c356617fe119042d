/*
 * Handles a call from a hybrid web page that adds an event to the device calendar. receiveJsMsg
 * parses the request into a ScheduleInfo, stores it in mScheduleInfo, collects the calendar
 * permissions still missing into mPermissionList, and may show an explanatory dialog before
 * applySchedule either requests permissions or calls addCalendar. After a permission request,
 * onRequestPermissionsResult records the outcome and calls addCalendar, which inserts the event
 * and answers the page with its id or an error. Because the two fields carry state between these
 * steps, each step depends on the most recent receiveJsMsg.
 */
package com.lantalio.atom.train.hyplugin;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.helper.PermissionHelper;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.SystemServerUtil;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.permission.PermissionUtils;
import com.lantalio.tools.permission.QPermissions;

import java.util.ArrayList;
import java.util.List;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class AddSchedulePlugin extends BaseHyPlugin implements IHyPageStatus {

    private ScheduleInfo mScheduleInfo = new ScheduleInfo();

    // onRequestPermissionsResult ignores results that carry any other code.
    public static final int REQUEST_CODE = 54;

    private final String[] PERMISSIONS = new String[] { Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR };

    // Rebuilt on every call and then read by applySchedule.
    private List<String> mPermissionList = new ArrayList<>();

    @Override
    @PluginAnnotation(name = "train.addSchedule")
    public void receiveJsMsg(JSResponse response, String param) {
        super.receiveJsMsg(response, param);
        ContextParam contextParam = response.getContextParam();
        // A missing context or data object ends the call with no reply, and the page-status
        // registration below is skipped.
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        mHyWebView.addHyPageStatus(this);

        // fastjson maps JSON keys onto the public fields; keys that are absent keep the defaults
        // declared in ScheduleInfo.
        ScheduleInfo info = JSON.parseObject(contextParam.data.toJSONString(), ScheduleInfo.class);
        if (TextUtils.isEmpty(info.title)) {
            response.error(-1, "param is invalid !", null);
        } else {
            // A missing or empty alarm list becomes a single alarm value of 5.
            if (info.alarms == null || info.alarms.length == 0) {
                info.alarms = new int[] { 5 };
            }
            // Stored only after validation, so a rejected call leaves the previous schedule in
            // place.
            mScheduleInfo = info;

            mPermissionList.clear();
            for (String permission : PERMISSIONS) {
                if (!PermissionUtils.hasSelfPermissions(UIUtil.getAppContext(), permission)) {
                    mPermissionList.add(permission);
                }
            }

            // The list is replaced by PermissionHelper's filtered result, and it is this filtered
            // list that decides whether a request is made.
            mPermissionList = PermissionHelper.filterRejectedPermissions(mPermissionList);
            // The dialog appears only when authTip is set and something is still missing. The
            // cancel button has no listener, so choosing it sends no reply from this path.
            if (!TextUtils.isEmpty(info.authTip) && !ArrayUtil.isEmpty(mPermissionList)) {
                DialogUtil.showDialog((Activity)response.getContextParam().hyView.getContext(), "提示", mScheduleInfo.authTip, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applySchedule();
                    }
                }, null, null, "取消", null, false);
            } else {
                applySchedule();
            }

        }
    }

    private void applySchedule() {
        if (!ArrayUtil.isEmpty(mPermissionList)) {
            // Both calendar permissions are requested, not only the missing ones.
            QPermissions.requestPermissions((Activity) mJsResponse.getContextParam().hyView.getContext(),
                    REQUEST_CODE, PERMISSIONS);

        } else {
            addCalendar();
        }
    }

    private void addCalendar() {
        // Times arrive in seconds and are widened to milliseconds in long arithmetic, for example
        // 90 becomes 90000.
        long startMillis = mScheduleInfo.startTime * 1000;
        long endMillis = mScheduleInfo.endTime * 1000;
        long event_id = SystemServerUtil.insertCalendar(UIUtil.getAppContext(), mScheduleInfo.title, mScheduleInfo.desc, startMillis, endMillis, mScheduleInfo.alarms);

        // A negative id means the insert failed; any other id goes back as a string, for example
        // 12 becomes "12".
        if (event_id < 0) {
            mJsResponse.error(-1, "android insert calendar fail !", null);
        } else {
            JSONObject dataJson = new JSONObject();
            dataJson.put("calendarId", "" + event_id);
            mJsResponse.success(dataJson);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_CODE) {
            PermissionHelper.recordPermissionResults(permissions, grantResults);
            // addCalendar runs whatever the user granted, so the insert result alone decides the
            // reply.
            addCalendar();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBeforeShow() {

    }

    @Override
    public void onBeforeHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    // Request model filled by fastjson; every field has a default, so none of them is null after
    // parsing unless the JSON sends null.
    public static class ScheduleInfo extends TrainBaseModel {

        private static final long serialVersionUID = 1L;

        public String authTip = "";

        public String title = "";

        /**
         * In seconds; addCalendar multiplies it by 1000.
         */
        public long startTime;

        public long endTime;

        public String desc = "";

        /**
         * Empty by default; receiveJsMsg replaces an empty list with {5}.
         */
        public int[] alarms = new int[0];
    }
}
