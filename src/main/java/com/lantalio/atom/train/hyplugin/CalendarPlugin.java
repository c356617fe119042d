/*
 * Lets the hybrid page pick a date on the app's native calendar page and sends the choice back
 * later. receiveJsMsg registers for page callbacks and opens the calendar page through
 * VDNSDispatcher, with options mapped from the request. The chosen date comes back as an
 * EventManager event tagged RN_CALENDAR_CHANGED, not as an activity result. onCreate registers the
 * observer for that event and onDestory unregisters it. mWaitForResponse ties each opened calendar
 * to a single reply, sent through the response stored by the base class.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.module.home_page.CalendarModel;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * 选择日期
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class CalendarPlugin extends BaseHyPlugin implements
        EventManager.OnEventObserver, IHyPageStatus {

    // Set when the calendar page is opened and cleared on the first matching event, so repeated
    // events answer the page at most once per open.
    private boolean mWaitForResponse = false;


    @Override
    @PluginAnnotation(name = "train.calendar")
    public void receiveJsMsg(JSResponse response, String pluginName) {
        super.receiveJsMsg(response, pluginName);

        ContextParam param = response.getContextParam();
        // A missing payload is still answered, with an empty success, rather than left without a
        // reply.
        if (param == null || param.data == null) {
            response.success(null);
            return;
        }
        // mHyWebView was set by the base call, which saw the same non-null payload checked just
        // above.
        Activity activity = (Activity) mHyWebView.getContext();
        mHyWebView.addHyPageStatus(this);
        openCalendarPage(activity, param.data);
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
    public void onCreate() {
        super.onCreate();
        EventManager.getInstance().regist("RN_CALENDAR_CHANGED", this);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        EventManager.getInstance().unregist("RN_CALENDAR_CHANGED", this);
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



    public static class CalendarOptionInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public String startDate = "";
        public String selectDate = "";
        public String tips = "";
        public int period;
    }

    public static class CalendarResult extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String date = "";
    }

    private void openCalendarPage(Activity context, JSONObject data) {
        // Maps the whole request JSON onto CalendarOptionInfo. If the conversion yields null, the
        // method returns before setting the wait flag, so later calendar events are ignored and
        // this request gets no reply.
        CalendarOptionInfo info = ConvertUtil.strToObj(data.toJSONString(), CalendarOptionInfo.class);
        if (info == null) {
            return;
        }
        CalendarModel model = new CalendarModel();
        model.startDate = info.startDate;
        model.selectedDate = info.selectDate;
        model.tips = info.tips;
        // The model gets the request's period minus one, e.g. period 30 becomes 29.
        model.period = info.period - 1;
        mWaitForResponse = true;
        VDNSDispatcher.open(new LauncherPageForResultImp(context), "homeCalendar", model);
    }

    // Builds the reply from the event payload. Only a JSONObject with a non-empty selectedDates
    // array counts, and its first element becomes the date field, e.g. selectedDates ["a","b"]
    // gives {"date":"a"}. Any other shape, or any exception while parsing, gives null.
    private JSONObject parseResultData(Object data) {
        JSONObject resultDate = null;
        if (data instanceof JSONObject) {
            try {
                JSONObject jsonObject = (JSONObject) data;
                if (jsonObject.containsKey("selectedDates")) {
                    JSONArray selectedDates = jsonObject.getJSONArray("selectedDates");
                    if (selectedDates != null && selectedDates.size() > 0) {
                        CalendarResult result = new CalendarResult();
                        result.date = selectedDates.getString(0);
                        resultDate = JSONObject.parseObject(JSON.toJSONString(result));
                    }
                }
            } catch (Exception e) {
            }

        }
        return resultDate;
    }

    @Override
    public boolean onEventChanged(String from, String tag, Object param) {
        if ("RN_CALENDAR_CHANGED".equals(tag)) {
            if(mWaitForResponse) {

                mWaitForResponse = false;
                mJsResponse.success(parseResultData(param));
            }
        }
        return false;
    }
}
