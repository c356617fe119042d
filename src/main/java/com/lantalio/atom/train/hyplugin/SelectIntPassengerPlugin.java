/*
 * Handles the web page's train.intlSelectPassenger call. It parses the request into PassengerParam
 * and builds a comma-separated card-type priority string. It then opens the international
 * passenger list page with request code 151. When UCUtils' userValidate returns false and no
 * passengers are preselected, it opens the edit page with request code 152 instead. Both pages
 * report back through onActivityResult, which answers the web page with the full returned
 * passenger list under selectedPassengers.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.module.int_passenger.IntPassengerEditFragment;
import com.lantalio.atom.train.module.int_passenger.IntPassengerListFragment;
import com.lantalio.atom.train.protocol.PassengerListProtocol;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

//页面选择国际乘机人
@SuppressWarnings("unused")
public class SelectIntPassengerPlugin extends BaseHyPlugin implements IHyPageStatus {

    private static final String KEY_PASSENGERS = "passengers";

    public static final String VCNAME = "SelectIntPassengerPlugin";

    @PluginAnnotation(name = "train.intlSelectPassenger")
    @Override
    public void receiveJsMsg(JSResponse response, String vcName) {
        super.receiveJsMsg(response, vcName);
        ContextParam contextParam = response.getContextParam();
        // Missing data is answered as a success with a null result, and no page is opened.
        if ((contextParam == null) || (contextParam.data == null)) {
            response.success(null);
            return;
        }
        Activity activity = (Activity) mHyWebView.getContext();
        // Registered before any page opens, this adds the plugin to the web view's page-status
        // listeners.
        mHyWebView.addHyPageStatus(this);
        addQunarPassenger(activity, contextParam.data);
    }

    private void addQunarPassenger(Activity activity, JSONObject jsonObject) {
        // The JSON is turned back into text and parsed by fastjson into PassengerParam. Fields
        // absent from the JSON keep the constructor defaults.
        PassengerParam param = JSONObject.parseObject(jsonObject.toJSONString(), PassengerParam.class);
        // buyMaxLimit is an int with no default set, so a request without it arrives as 0 and is
        // rejected here.
        if (param == null || param.buyMaxLimit <= 0) {
            mJsResponse.error(-1, "param == null || param.buyMaxLimit <= 0", null);
            return;
        }

        List<PassengerInfo> passengers = PassengerInfo.convertList3(param.selectedPassengers);
        int buyMaxLimit = param.buyMaxLimit;

        // 将支持的证件类型拼接为逗号分隔的优先级串
        String cardTypePriority = "";
        // supportCardType keeps the order of the page's keys, so keys X then Y give "X,Y".
        Set<String> keys = param.rules.supportCardType.keySet();
        // An empty map leaves cardTypePriority as an empty string.
        for (String key : keys) {
            if (TextUtils.isEmpty(cardTypePriority)) {
                cardTypePriority += key;
            } else {
                cardTypePriority += "," + key;
            }
        }

        // The list page opens when userValidate returns true or passengers are already selected.
        // Otherwise the user goes straight to the edit page to add one.
        if (UCUtils.getInstance().userValidate() || (!ArrayUtil.isEmpty(passengers))) {
            IntPassengerListFragment.FragmentInfo info = new IntPassengerListFragment.FragmentInfo();
            info.passengers = passengers;
            info.buyMaxLimit = buyMaxLimit;
            info.cardTypePriority = cardTypePriority;
            // The list page gets both the priority string and the full card-type map.
            info.supportCardType = param.rules.supportCardType;
            info.firstGoDate = param.rules.firstGoDate;
            info.invalidAges = param.rules.invalidAges;
            info.desc = param.rules.desc;

            // 151 and 152 are the codes onActivityResult accepts, so both must change together.
            VDNSDispatcher.open(new LauncherPageForResultImp(activity), "intPassengerList", info/*乘机人选择参数*/, 151/*国际乘机人列表页*/, null);
        } else {

            IntPassengerEditFragment.FragmentInfo fragmentinfo = new IntPassengerEditFragment.FragmentInfo();
            // Index -1 gives the edit page no existing list position, and maxCount carries the
            // purchase limit.
            fragmentinfo.index = -1;
            fragmentinfo.maxCount = buyMaxLimit;
            fragmentinfo.rules = param.rules.supportCardType;
            fragmentinfo.cardTypePriority = cardTypePriority;
            fragmentinfo.firstGoDate = param.rules.firstGoDate;
            fragmentinfo.invalidAges = param.rules.invalidAges;
            fragmentinfo.desc = param.rules.desc;
            fragmentinfo.fromVCName = VCNAME;

            VDNSDispatcher.open(new LauncherPageForResultImp(activity), "internationalPassengerEdit",
                    fragmentinfo, 152/*国际乘机人编辑页*/, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 151/*国际乘机人列表页*/ && requestCode != 152/*国际乘机人编辑页*/) {
            return;
        }
        // -1 is Activity.RESULT_OK. Any other result, or a missing passengers extra, is reported
        // as a user abort.
        if (resultCode != -1 || data == null || data.getExtras() == null || data.getSerializableExtra(KEY_PASSENGERS) == null) {
            mJsResponse.error(-1, "user abort", null);
            return;
        }

        // Both pages return the same passengers extra, so both codes share one result path.
        switch (requestCode) {
            case 151/*国际乘机人列表页*/:
            case 152/*国际乘机人编辑页*/:
                mJsResponse.success(parseResultData(data));
                break;
        }
    }

    private JSONObject parseResultData(Intent data) {
        // Unlike the edit plugin, this sends back the whole returned list, not a single entry.
        List<PassengerListProtocol.Result.Passenger> passengers = PassengerInfo.restoreList((List) data.getSerializableExtra(KEY_PASSENGERS));

        JSONObject result = new JSONObject();
        result.put("selectedPassengers", passengers);
        QLog.e("intlSelectPassenger", "selectPassengerList : " + result.toJSONString());
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int arg0, String[] arg1, int[] arg2) {
    }

    @Override
    public void onBeforeHide() {
    }

    @Override
    public void onBeforeShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onNewIntent(Intent arg0) {
    }

    @Override
    public void onShow() {
    }

    /**
     * 入参不计校验
     */
    public static class PassengerParam implements Serializable {

        private static final long serialVersionUID = 1L;
        public List<PassengerListProtocol.Result.Passenger> selectedPassengers;// 已选乘机人
        public int buyMaxLimit;// 购买份数上限
        public RulesModel rules;

        /**
         * buyMaxLimit is left at 0 here, which addQunarPassenger rejects.
         */
        public PassengerParam() {
            selectedPassengers = new ArrayList<PassengerListProtocol.Result.Passenger>();
            rules = new RulesModel();
        }
    }

    public static class RulesModel implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A LinkedHashMap keeps the key order from the JSON, and that order sets the order of
         * cardTypePriority.
         */
        public LinkedHashMap<String, List<String>> supportCardType;// 证件类型 - 由对应的各证件类型优先级组成的列表

        public int childDay;

        public String invalidAges;

        public String firstGoDate;

        public String desc;

        public RulesModel() {
            supportCardType = new LinkedHashMap<String, List<String>>();
            firstGoDate = "";
            invalidAges = "";
            desc = "";
        }
    }

}
