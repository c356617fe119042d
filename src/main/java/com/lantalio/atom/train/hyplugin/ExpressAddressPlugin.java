/*
 * Answers the H5 call train.expressAddress by opening the React Native page PaperAddressEditView
 * in add or edit mode, depending on the deliveryInfo passed in. The edited address comes back as
 * the "EDIT_EXPRESS_ADDRESS_FROM_PLUGIN" event, the same name sent to the page as
 * defaultMessageName. onEventChanged answers the inherited mJsResponse only while mWaitForResponse
 * is set. parseResultData maps the page's keys back into the ReceiverInfo-style shape that
 * openAddAddressPage reads.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.model.ReceiverInfo;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

import java.util.ArrayList;
import java.util.List;

@QPlugin(hybridId = {
        "flight_train_app1",
        "train_sino_hy",
        "trainapp_intl"})
public class ExpressAddressPlugin extends BaseHyPlugin
        implements EventManager.OnEventObserver, IHyPageStatus {

    // Set just before the edit page opens and cleared by the first matching event, so only one
    // reply goes out per open.
    private boolean mWaitForResponse = false;

    @PluginAnnotation(name = "train.expressAddress")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, final String param) {
        super.receiveJsMsg(jsResponse, param);
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam != null && contextParam.data != null) {
            // Requires the web view's context to be an Activity; the cast is not checked.
            Activity activity = (Activity) mHyWebView.getContext();
            mHyWebView.addHyPageStatus(this);
            openAddAddressPage(activity, contextParam.data);
        } else {
            // Missing parameters or missing data answer success(null) without opening anything.
            jsResponse.success(null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventManager.getInstance().regist("EDIT_EXPRESS_ADDRESS_FROM_PLUGIN", this);
    }

    private void openAddAddressPage(Activity activity, JSONObject param) {
        // A missing deliveryInfo key leads to a null ReceiverInfo, which takes the "add" branch
        // below.
        String deliverInfoStr = param.getString("deliveryInfo");
        ReceiverInfo deliverInfo = JSONObject.parseObject(deliverInfoStr, ReceiverInfo.class);
        JSONObject data = new JSONObject();
        //If there is no address or it has no valid data, it jumps to the form-NEW page
        if (deliverInfo == null || (ArrayUtil.isEmpty(deliverInfo.addressBeginning) && TextUtils.isEmpty(deliverInfo.name)
                && TextUtils.isEmpty(deliverInfo.phone) && TextUtils.isEmpty(deliverInfo.streetAddress))) {
            data.put("type", "add");
        } else {
            //If there is an address, it jumps to the form-EDIT page
            data.put("type", "edit");
            //Introduce initial form data
            JSONObject expressInfo = new JSONObject();
            //phone
            expressInfo.put("contactPhone", deliverInfo.phone);
            //name
            expressInfo.put("name", deliverInfo.name);
            //The detailed address of the address list
            expressInfo.put("addr", deliverInfo.streetAddress);
            //Province, city and district
            if (ArrayUtil.size(deliverInfo.addressBeginning) == 3) {
                expressInfo.put("province", deliverInfo.addressBeginning.get(0).name);
                expressInfo.put("city", deliverInfo.addressBeginning.get(1).name);
                expressInfo.put("district", deliverInfo.addressBeginning.get(2).name);
            }
            data.put("expressInfo", expressInfo);

        }
        // Tells the page the event name to post its result under, which matches the name
        // registered in onCreate.
        data.put("defaultMessageName", "EDIT_EXPRESS_ADDRESS_FROM_PLUGIN");
        mWaitForResponse = true;
        TrainRNLauncher.openRNPage(activity, "PaperAddressEditView", data);
    }

    // Renames the page's keys back: contactPhone becomes phone, addr becomes streetAddress, and
    // province, city and district become three BaseInfo entries in that order. Anything that is
    // not a JSONObject returns null, which is answered as success(null).
    private JSONObject parseResultData(Object data) {
        if (data instanceof JSONObject) {
            JSONObject dataObj = (JSONObject) data;
            String province = dataObj.getString("province");
            String city = dataObj.getString("city");
            String district = dataObj.getString("district");
            String addr = dataObj.getString("addr");
            String contactPhone = dataObj.getString("contactPhone");
            String name = dataObj.getString("name");
            //These fields are the collection data we need
            ExpressAddressInfo info = new ExpressAddressInfo();
            //name
            info.name = name;
            //Contact phone
            info.phone = contactPhone;
            //The detailed address of the address list
            info.streetAddress = addr;
            //Province, city and district
            ReceiverInfo.BaseInfo provinceInfo = new ReceiverInfo.BaseInfo();
            provinceInfo.name = province;
            ReceiverInfo.BaseInfo cityInfo = new ReceiverInfo.BaseInfo();
            cityInfo.name = city;
            ReceiverInfo.BaseInfo districtInfo = new ReceiverInfo.BaseInfo();
            districtInfo.name = district;
            info.addressBeginning.add(provinceInfo);
            info.addressBeginning.add(cityInfo);
            info.addressBeginning.add(districtInfo);
            // Round-trips through a JSON string to hand mJsResponse a JSONObject.
            return JSONObject.parseObject(JSONObject.toJSONString(info));
        }
        return null;
    }

    @Override
    public void onDestory() {
        EventManager.getInstance().unregist("EDIT_EXPRESS_ADDRESS_FROM_PLUGIN", this);
    }

    @Override
    public boolean onEventChanged(String source, String event, Object data) {
        // Events arriving when no edit page was opened from here are ignored. The method always
        // returns false.
        if ("EDIT_EXPRESS_ADDRESS_FROM_PLUGIN".equals(event) && mWaitForResponse) {
            mWaitForResponse = false;
            mJsResponse.success(parseResultData(data));
        }
        return false;
    }

    // The remaining callbacks are empty; results arrive only through the event.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    // Result shape sent to the page, using the same field names as the ReceiverInfo read in
    // openAddAddressPage. The strings default to empty and the list to empty.
    public static class ExpressAddressInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String name = "";
        public String phone = "";
        public List<ReceiverInfo.BaseInfo> addressBeginning = new ArrayList<ReceiverInfo.BaseInfo>();
        public String streetAddress = "";
    }
}
