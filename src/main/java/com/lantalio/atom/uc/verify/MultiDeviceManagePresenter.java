/*
 * Loads and deletes the current user's device sessions through CellDispatcher, then renders each
 * response into the attached fragment. requestDeviceList and deleteDevice each fill their own
 * parameter block on the shared request and send it under a different service key, and
 * handleResult branches on that key. A list response sets the current device name and fills an
 * "other" adapter and an "app" adapter, hiding each section whose list is empty. A delete response
 * removes request.deviceToDelete from the adapter that matches its mLocalType.
 */
package com.lantalio.atom.uc.verify;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.frg.MultiDeviceManageFragment;
import com.lantalio.atom.uc.misc.DeviceListAdapter;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.MultiDeviceRequest;
import com.lantalio.atom.uc.model.req.DeviceManageDeleteParam;
import com.lantalio.atom.uc.model.req.DeviceManageParam;
import com.lantalio.atom.uc.model.res.MultiDeviceListResult;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;

public final class MultiDeviceManagePresenter extends VcodePresenter<MultiDeviceManageFragment, MultiDeviceRequest> {

    /**
     * Builds a new DeviceManageParam on every call from UCUtils identity, so values from an
     * earlier call never carry over; deviceName is sent only when Build.MODEL is non-empty.
     */
    public final void requestDeviceList() {
        if (request == null) return;
        request.requestDevicesParam = new DeviceManageParam();
        request.requestDevicesParam.userName = UCUtils.getInstance().getUsername();
        request.requestDevicesParam.uuid = UCUtils.getInstance().getUuid();
        request.requestDevicesParam.adminId = UCUtils.getInstance().getUserid();
        if (!TextUtils.isEmpty(Build.MODEL))
            request.requestDevicesParam.deviceName = Build.MODEL;
        // The callback is taken from the view, so getView() must be non-null here; the reply
        // reaches handleResult under the LIST key.
        CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_MULTI_DEVICE_MANAGE_LIST);
    }


    /**
     * Copies the session, device, user and product ids and the name of the given device, plus the
     * caller's username and uuid, into a new delete block; device must be non-null.
     */
    public final void deleteDevice(MultiDeviceListResult.Device device) {
        if (request == null) return;
        request.deleteDeviceParam = new DeviceManageDeleteParam();
        request.deleteDeviceParam.userName = UCUtils.getInstance().getUsername();
        request.deleteDeviceParam.uuid = UCUtils.getInstance().getUuid();
        request.deleteDeviceParam.sessionId = device.sessionId;
        request.deleteDeviceParam.deviceId = device.deviceId;
        request.deleteDeviceParam.userId = device.userId;
        request.deleteDeviceParam.productId = device.productId;
        request.deleteDeviceParam.deviceName = device.deviceName;
        CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_MULTI_DEVICE_MANAGE_DELETE);
    }

    @Override
    public final void handleResult(NetworkParam param) {
        // Replies that arrive after the view has detached are dropped, so no view method runs on a
        // detached fragment.
        if (!isViewAttached()) {
            return;
        }
        if (param.key == UCServiceMap.UC_MULTI_DEVICE_MANAGE_LIST) {
            if (param.result.bstatus.code == 0) {
                MultiDeviceListResult result = (MultiDeviceListResult) param.result;
                if (result.data != null) {
                    // Name order: the server's current device name, then Build.MODEL, then a fixed
                    // placeholder text.
                    if (result.data.current != null && !TextUtils.isEmpty(result.data.current.deviceName))
                        getView().getDeviceNameView().setText(result.data.current.deviceName);
                    else if (!TextUtils.isEmpty(Build.MODEL))
                        getView().getDeviceNameView().setText(Build.MODEL);
                    else
                        getView().getDeviceNameView().setText("未知设备名称");

                    if (!ArrayUtils.isEmpty(result.data.other)) {
                        // Returning here also skips the app-list section below, which then stays
                        // unfilled.
                        if (getActivity() == null) return;
                        getView().otherDeviceAdapter = new DeviceListAdapter(getActivity(), result.data.other);
                        getView().getOtherDeviceList().setAdapter(getView().otherDeviceAdapter);
                    } else {
                        getView().getOtherDeviceLayout().setVisibility(View.GONE);
                    }

                    if (!ArrayUtils.isEmpty(result.data.app)) {
                        if (getActivity() == null) return;
                        getView().commonDeviceAdapter = new DeviceListAdapter(getActivity(), result.data.app);
                        getView().getCommonDeviceList().setAdapter(getView().commonDeviceAdapter);
                    } else {
                        getView().getCommonDeviceLayout().setVisibility(View.GONE);
                    }
                }
            } else if (param.result.bstatus.code == 600) {
                UCHelper.logout();
                showToast3(param.result.bstatus.des);
                SchemeDispatcher.sendSchemeForResult(getView(), UCSchemeConstants.UC_SCHEME_LOGIN, 1);
            } else {
                // Any other non-zero status shows the server description under the notice title.
                showErrorTip2(R.string.atom_uc_notice, param.result.bstatus.des);
            }
        } else if (param.key == UCServiceMap.UC_MULTI_DEVICE_MANAGE_DELETE) {
            if (param.result.bstatus.code == 0) {
                // "app" maps to commonDeviceAdapter and "other" maps to otherDeviceAdapter. Any
                // other type, or an adapter never built because its list was empty, leaves both
                // lists unchanged.
                if (request.deviceToDelete != null && request.deviceToDelete.mLocalType != null) {
                    if (request.deviceToDelete.mLocalType.equals("app") && getView().commonDeviceAdapter != null) {
                        getView().commonDeviceAdapter.remove(request.deviceToDelete);
                    } else if (request.deviceToDelete.mLocalType.equals("other") && getView().otherDeviceAdapter != null) {
                        getView().otherDeviceAdapter.remove(request.deviceToDelete);
                    }
                }
            } else if (param.result.bstatus.code == 600) {
                UCHelper.logout();
                showToast3(param.result.bstatus.des);
                SchemeDispatcher.sendSchemeForResult(getView(), UCSchemeConstants.UC_SCHEME_LOGIN, 1);
            } else {
                showErrorTip2(R.string.atom_uc_notice, param.result.bstatus.des);
            }
        }
    }

}
