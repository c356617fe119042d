/*
 * Handles the web page's train.intlEditPassenger call. It checks and parses the request data,
 * registers for page events, and opens the international passenger edit page with request code
 * 152. Before opening, it finds the edited passenger's position in the passenger list and keeps it
 * in mIndex. When the page returns, onActivityResult reads the returned list and answers the web
 * page with only the passenger at that position, so mIndex must still match the list the edit page
 * sends back.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.module.int_passenger.IntPassengerEditFragment;
import com.lantalio.atom.train.protocol.PassengerListProtocol;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//页面编辑国际乘机人
@SuppressWarnings("unused")
public class EditIntPassengerPlugin extends BaseHyPlugin implements IHyPageStatus {
    public static final String VCNAME = "EditIntPassengerPlugin";
    private static final String KEY_PASSENGERS = "passengers";
    /**
     * Set by openIntlEditPassengerFragment and read by parseResultData. It holds the edited
     * passenger's position in the list sent to the edit page.
     */
    private int mIndex = -1;

    @PluginAnnotation(name = "train.intlEditPassenger")
    @Override
    public void receiveJsMsg(JSResponse response, String vcName) {
        super.receiveJsMsg(response, vcName);

        // When illegal() returns true it has already answered the web page, so nothing more is
        // sent here.
        boolean illegal = illegal();
        if (illegal) {
            return;
        }

        register();

        openIntlEditPassengerFragment();
    }
    /**
     * 入参合法性校验
     */
    private boolean illegal() {
        ContextParam contextParam = mJsResponse.getContextParam();
        // Missing data is answered as a success with a null result, not as an error, and the page
        // is not opened.
        if (contextParam == null || contextParam.data == null) {
            mJsResponse.success(null);
            return true;
        }

        // Parsed here only to test that the data converts; openIntlEditPassengerFragment parses it
        // again.
        InnerParam param = ConvertUtil.jsonToObj(mJsResponse.getContextParam().data, InnerParam.class);
        if (param == null) {
            mJsResponse.error(-1, "param == null, deserializable failed", null);
            return true;
        }

        return false;
    }

    /**
     * 注册监听
     */
    private void register() {
        // Adds this plugin to the web view's page-status listeners, the IHyPageStatus callbacks
        // implemented below.
        mHyWebView.addHyPageStatus(this);
    }
    private void openIntlEditPassengerFragment() {
        Activity activity = (Activity) mHyWebView.getContext();
        InnerParam param = ConvertUtil.jsonToObj(mJsResponse.getContextParam().data, InnerParam.class);

        PassengerInfo passenger = PassengerInfo.convert4IntPassenger(param.editedPassenger);
        List<PassengerInfo> passengers = PassengerInfo.convertList3(param.passengers);
        // An empty list becomes a one-item list of the edited passenger, so indexOf below gives 0.
        if (ArrayUtil.isEmpty(passengers)) {
            passengers = newPassengerList(passenger);
        }
        // indexOf matches by PassengerInfo.equals. A passenger not in the list is appended; with
        // three passengers, it lands at index 3.
        mIndex = passengers.indexOf(passenger);
        if (mIndex < 0) {
            passengers.add(passenger);
            mIndex = passengers.size() - 1;
        }

        IntPassengerEditFragment.FragmentInfo fragmentinfo = newFragInfo(passengers, param);
        // 152 is also the request code onActivityResult accepts, so both must change together.
        VDNSDispatcher.open(new LauncherPageForResultImp(activity), "internationalPassengerEdit",
                fragmentinfo, 152/*国际乘机人编辑页*/, null);
    }

    private List<PassengerInfo> newPassengerList(PassengerInfo passenger) {
        List<PassengerInfo> passengers = new ArrayList<PassengerInfo>(1);
        passengers.add(passenger);
        return passengers;
    }

    private IntPassengerEditFragment.FragmentInfo newFragInfo(List<PassengerInfo> passengers, InnerParam param) {
        IntPassengerEditFragment.FragmentInfo fragmentinfo = new IntPassengerEditFragment.FragmentInfo();

        fragmentinfo.index = mIndex;
        fragmentinfo.passengers = passengers;
        fragmentinfo.rules = param.supportCardType;
        fragmentinfo.desc = param.desc;
        fragmentinfo.fromVCName = VCNAME;
        return fragmentinfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 152/*国际乘机人编辑页*/) {
            return;
        }
        // -1 is Activity.RESULT_OK. Any other result, or a missing passengers extra, is reported
        // to the page as a user abort.
        if (resultCode != -1 || data == null || data.getExtras() == null || data.getSerializableExtra(KEY_PASSENGERS) == null) {
            mJsResponse.error(-1, "user abort", null);
            return;
        }

        switch (requestCode) {
            case 152/*国际乘机人编辑页*/:
                mJsResponse.success(parseResultData(data));
                break;
        }
    }

    private JSONObject parseResultData(Intent data) {
        // The returned list is converted back to protocol passengers, and only the entry at mIndex
        // is sent, under editedPassenger.
        List<PassengerListProtocol.Result.Passenger> passengers = PassengerInfo.restoreList((List) data.getSerializableExtra(KEY_PASSENGERS));
        PassengerListProtocol.Result.Passenger passenger = passengers.get(mIndex);

        JSONObject result = new JSONObject();
        result.put("editedPassenger", passenger);
        QLog.i("intlEditPassenger", "editedPassenger: " + result.toJSONString());
        return result;
    }

    /**
     * These page callbacks do nothing here; only onActivityResult is used.
     */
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
    public static class InnerParam implements Serializable {

        private static final long serialVersionUID = 1L;
        public PassengerListProtocol.Result.Passenger editedPassenger;
        public HashMap<String, List<String>> supportCardType;//证件类型 - 由对应的各证件类型优先级组成的列表
        public List<PassengerListProtocol.Result.Passenger> passengers;
        public String desc;
        /**
         * These defaults mean an instance built by this constructor starts with no null fields.
         */
        public InnerParam() {
            editedPassenger = new PassengerListProtocol.Result.Passenger();
            supportCardType = new HashMap<String, List<String>>();
            passengers = new ArrayList<PassengerListProtocol.Result.Passenger>();
            desc = "";
        }
    }
}
