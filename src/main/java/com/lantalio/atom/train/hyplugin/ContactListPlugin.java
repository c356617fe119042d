/*
 * Handles the H5 call train.jumpOutterSchema, which either sends a given scheme URL or, by
 * serviceName, opens a contact picker, an address chooser or a mail-address page. The picked data
 * later goes back to the page through the inherited mJsResponse. Results come back by two routes:
 * onActivityResult for request codes 37 (login), 38 (contact page) and 51 (mail address), and the
 * "TrainSelectAddressMsg" event for the address chooser. That event is honoured only while
 * hasTriggerEvent is set. mActivity is captured in receiveJsMsg, so that call must come before any
 * open method or onActivityResult uses it.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.protocol.ContactsProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.model.Address;
import com.lantalio.atom.train.protocol.model.UCFastLoginHelper;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.plugin.annotation.QPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in of acquiring the contact information of the person currently ordering the ticket and returning it to H5 page
 */
@QPlugin(hybridId = {
        "flight_train_app1",
        "train_sino_hy",
        "trainapp_intl"})
public class ContactListPlugin extends BaseHyPlugin
        implements EventManager.OnEventObserver, IHyPageStatus {

    // Request code for the mail-address page; onActivityResult matches it to return the chosen
    // address JSON.
    public static final int REQUEST_CODE_GET_DELIVERY_ADDRESS = 51;
    // Taken from the web view on each jumpOutterSchema call, so it always holds the activity of
    // the latest call; onActivityResult hands it to doResponseForContact after login.
    private Activity mActivity;
    // Set only by openChooseAddressPage and cleared by the first matching event, so a
    // TrainSelectAddressMsg posted when no chooser was opened from here does not answer the page.
    private boolean hasTriggerEvent = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The event name must match the one removed in onDestory, or the observer stays
        // registered.
        EventManager.getInstance().regist("TrainSelectAddressMsg", this);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        EventManager.getInstance().unregist("TrainSelectAddressMsg", this);
    }

    @PluginAnnotation(name = "train.jumpOutterSchema")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String param) {
        super.receiveJsMsg(jsResponse, param);
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam != null && contextParam.data != null) {
            String serviceName = contextParam.data.getString("serviceName");
            String schemaUrl = contextParam.data.getString("url");
            // The call is dropped only when both url and serviceName are missing, and it returns
            // here without replying to the page, unlike the null-data branch below.
            boolean empty = TextUtils.isEmpty(serviceName) && TextUtils.isEmpty(schemaUrl);
            //param.data is invalid
            if (empty) {
                return;
            }
            String urlData = contextParam.data.getString("urlData");
            // Requires the web view's context to be an Activity; the cast is not checked.
            mActivity = (Activity) mHyWebView.getContext();
            mHyWebView.addHyPageStatus(this);
            // A url wins over serviceName: {url:"x", serviceName:"getContact"} only sends the
            // scheme. An unknown serviceName opens nothing and sends no reply.
            if (!TextUtils.isEmpty(schemaUrl)) {
                SchemeDispatcher.sendScheme(mActivity, schemaUrl);
            } else if (!TextUtils.isEmpty(serviceName)) {
                if (serviceName.equals("getContact")) {
                    openContactListPage(mActivity);
                } else if (serviceName.equals("getAddress")) {
                    openChooseAddressPage();
                } else if (serviceName.equals("getMailAddress")) {
                    openMailAddressPage(urlData);
                }
            }
        } else {
            // Missing parameters or missing data answer success(null) at once.
            jsResponse.success(null);
        }
    }

    // The urlData JSON is parsed into an Address and serialized again onto the URL query. A
    // logged-in user gets selectAddr and anyone else gets addAddr; the result returns under
    // REQUEST_CODE_GET_DELIVERY_ADDRESS.
    protected void openMailAddressPage(String addressJson) {
        Address address = JSONObject.parseObject(addressJson, Address.class);
        boolean userValidate = UCUtils.getInstance().userValidate();
        String url = "http://address.example/" +
                (userValidate ? "selectAddr?param=" : "addAddr?param=");
        url += JSON.toJSONString(address);
        Bundle params = new Bundle();
        params.putBoolean("zipcode_required", false);
        params.putBoolean("addr_is_support_inter_phone", false);
        SchemeDispatcher.sendSchemeForResult(mActivity, url,
                REQUEST_CODE_GET_DELIVERY_ADDRESS, params);
    }

    protected void openChooseAddressPage() {
        // Set before opening the chooser so that the TrainSelectAddressMsg it later posts is
        // accepted by onEventChanged.
        hasTriggerEvent = true;
        VDNSDispatcher
                .open(new LauncherPageForResultImp(mActivity), "addressChoose");
    }

    private void openContactListPage(final Activity activity) {
        // A logged-in user gets the contact list fetched. Otherwise the login page opens with
        // request code 37, and onActivityResult feeds its jsonData back into doResponseForContact.
        if (UCUtils.getInstance().userValidate()) {
            new ContactsProtocol().request(null, new ProtocolCallback<ContactsProtocol>() {
                @Override
                public void onSuccess(ContactsProtocol protocol) {
                    doResponseForContact(activity, protocol.getResult());
                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            UCFastLoginHelper helper = new UCFastLoginHelper(12);
            params.put("param", JSON.toJSONString(helper));
            VDNSDispatcher.open(new LauncherPageForResultImp(activity),
                    "qunarLogin", params,
                    37, null);
        }
    }

    // Branches on bstatus.code. Code 0 serializes the result into the contact page's param and
    // opens it with request code 38. Code 600 clears the cookie and shows a dialog whose confirm
    // button reopens login (37). Any other code shows des only. Neither failure path replies to
    // the page here.
    private void doResponseForContact(final Activity activity, ContactsProtocol.Result contactListResult) {
        switch (contactListResult.bstatus.code) {
            case 0:// Get the contact successfully and jump to the contact page
                ContactSelectScheme scheme = new ContactSelectScheme();
                scheme.contactListResult = contactListResult;
                Map<String, String> params = new HashMap<String, String>();
                params.put("param", JSON.toJSONString(scheme));
                VDNSDispatcher.open(new LauncherPageForResultImp(activity),
                        "QUNAR_CONTACT", params, 38, null);
                break;
            case 600:
                UCUtils.getInstance().removeCookie();
                DialogUtil.showDialog(activity, "提示", contactListResult.bstatus.des,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> params = new HashMap<>();
                                UCFastLoginHelper helper = new UCFastLoginHelper(12);
                                params.put("param", JSON.toJSONString(helper));
                                VDNSDispatcher.open(new LauncherPageForResultImp(activity),
                                        "qunarLogin", params,
                                        37, null);
                            }
                        }, null,
                        null, null, null, true);
                break;
            default://failure
                DialogUtil.showDialog(activity, "提示", contactListResult.bstatus.des,
                        null, null,
                        null, null, null, null, true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result code, a null intent or missing extras all answer success(null), so a
        // cancelled page gives the H5 side null.
        if (resultCode == Activity.RESULT_OK
                && data != null
                && data.getExtras() != null) {// Select the contact successfully, and return contact information
            // The login page returns contact data as jsonData, which takes the same route as a
            // fresh fetch and may open the contact page (38) or a dialog. An empty jsonData sends
            // no reply.
            if (requestCode == 37) {
                String jsonString = data.getExtras().getString("jsonData");
                if (!TextUtils.isEmpty(jsonString)) {
                    ContactsProtocol.Result contactListResult = JSON.parseObject(jsonString,
                            ContactsProtocol.Result.class);
                    doResponseForContact(mActivity, contactListResult);
                }
            } else if (requestCode == REQUEST_CODE_GET_DELIVERY_ADDRESS) {
                String address = data.getExtras().getString("CommonAddressListResult_Address");
                if (!TextUtils.isEmpty(address)) {
                    mJsResponse.success(JSONObject.parseObject(address));
                } else {
                    mJsResponse.success(null);
                }
            } else if (requestCode == 38) {
                // replaceFirst works on the raw JSON text, renaming the first occurrence of "tel"
                // wherever it appears, e.g. {"tel":"123"} becomes {"value":"123"}.
                String contactJson = data.getStringExtra("Contact");
                mJsResponse.success(JSON.parseObject(contactJson.replaceFirst("tel", "value")));
            }
        } else {
            mJsResponse.success(null);
        }
    }

    // Payload serialized as the contact page's "param"; only contactListResult is filled in here,
    // and contact stays null.
    public static class ContactSelectScheme {
        public ContactsProtocol.Result contactListResult;
        public ContactsProtocol.Result.Contact contact;
    }

    @Override
    public boolean onEventChanged(String source, String event, Object data) {
        // Both the event name and the pending flag must match. The method always returns false
        // whether it replied or not.
        if ("TrainSelectAddressMsg".equals(event) && hasTriggerEvent) {
            hasTriggerEvent = false;
            // Any payload that is not a JSONObject is answered with null.
            if (data instanceof JSONObject) {
                mJsResponse.success((JSONObject) data);
            } else {
                mJsResponse.success(null);
            }
        }
        return false;
    }

    // The page-status callbacks below are left empty; this plugin acts only on activity results
    // and events.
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
}
