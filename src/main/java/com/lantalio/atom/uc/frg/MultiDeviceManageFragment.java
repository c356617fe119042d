/*
 * Lists login devices in two lists, common and other, and removes one after the user confirms.
 * After the views are bound, the current device's model name is shown and the presenter requests
 * the list; replies arrive in onMsgSearchComplete and go to the presenter. The two adapters are
 * public and never assigned in this class, and the getters expose the bound views. A result for
 * request code 1 requests the list again.
 */
package com.lantalio.atom.uc.frg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.verify.MultiDeviceManagePresenter;
import com.lantalio.atom.uc.misc.DeviceListAdapter;
import com.lantalio.atom.uc.model.param.request.MultiDeviceRequest;
import com.lantalio.atom.uc.model.res.MultiDeviceListResult;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.log.QLog;

public class MultiDeviceManageFragment extends UCBasePresenterFragment implements AdapterView.OnItemClickListener {
    private TextView deviceNameView;
    private ListView otherDeviceList, commonDeviceList;
    /**
     * onItemClick reads these adapters; they are null until something outside this class assigns
     * them.
     */
    public DeviceListAdapter otherDeviceAdapter, commonDeviceAdapter;
    private TextView otherEmptyView, commonEmptyView;
    private LinearLayout commonDeviceLayout, otherDeviceLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_multi_device_manage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        deviceNameView = (TextView) getView().findViewById(R.id.atom_uc_item_device_name);
        otherDeviceList = (ListView) getView().findViewById(R.id.atom_uc_other_device_list);
        commonDeviceList = (ListView) getView().findViewById(R.id.atom_uc_common_device_list);
        otherEmptyView = (TextView) getView().findViewById(R.id.atom_uc_empty_other_device_text);
        commonEmptyView = (TextView) getView().findViewById(R.id.atom_uc_empty_common_device_text);
        commonDeviceLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_common_device_ll);
        otherDeviceLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_other_device_ll);

        // Each list shows its own empty text when it has no rows.
        otherDeviceList.setEmptyView(otherEmptyView);
        commonDeviceList.setEmptyView(commonEmptyView);

        otherDeviceList.setOnItemClickListener(this);
        commonDeviceList.setOnItemClickListener(this);
        // Build.MODEL names the current device; if it is empty, a fixed label is shown.
        if (!TextUtils.isEmpty(android.os.Build.MODEL)) {
            deviceNameView.setText(android.os.Build.MODEL);
        } else {
            deviceNameView.setText("未知设备名称");
        }

        ((MultiDeviceManagePresenter) mPresenter).requestDeviceList();
        showTitleBar("登录设备管理");
        StatusBarHelper.applyStatusBarColor(getActivity(),R.color.atom_uc_atom_pub_button_blue_new_normal);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        ((MultiDeviceManagePresenter) mPresenter).handleResult(param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reloads the list whatever the resultCode; other codes are ignored.
        switch (requestCode) {
        case 1:
            ((MultiDeviceManagePresenter) mPresenter).requestDeviceList();
            break;
        }
    }

    @Override
    protected final VcodePresenter createPresenter() {
        return new MultiDeviceManagePresenter();
    }

    @Override
    protected final BaseRequest createRequest() {
        return parseRequest();
    }

    /**
     * Same pattern as the other request parsers: a MultiDeviceRequest from args is reused, another
     * BaseRequest has its fields copied into a new one (failures only logged), and no request
     * gives a default.
     */
    private MultiDeviceRequest parseRequest() {
        BaseRequest request = (BaseRequest) args.getSerializable("uc_key_request");

        MultiDeviceRequest ret = new MultiDeviceRequest();
        if (request != null) {
            if (request instanceof MultiDeviceRequest) {
                ret = (MultiDeviceRequest) request;
            } else {
                try {
                    ObjectCopier.copyFields(request, ret);
                } catch (IllegalAccessException e) {
                    QLog.e(e);
                }
            }
        }
        return ret;
    }

    /**
     * Asks for confirmation before deleting the clicked device.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Which list was tapped sets mLocalType on the device, "app" for the common list and
        // "other" for the other list. The dialog shows the device's own alertTip, or the default
        // message when it is empty. Confirming stores the device in request.deviceToDelete before
        // the presenter deletes it.
        MultiDeviceListResult.Device device = null;
        if (parent.equals(commonDeviceList)) {
            device = (MultiDeviceListResult.Device) commonDeviceAdapter.getItem(position);
            device.mLocalType = "app";
        } else if (parent.equals(otherDeviceList)) {
            device = (MultiDeviceListResult.Device) otherDeviceAdapter.getItem(position);
            device.mLocalType = "other";
        }

        if (device != null) {
            // A final copy is needed so the dialog's anonymous listener can capture the device.
            final MultiDeviceListResult.Device deviceToDelete = device;
            new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_alert_title)
                    .setMessage(TextUtils.isEmpty(device.alertTip) ? getResources().getString(R.string.atom_uc_alert_msg) : device.alertTip)
                    .setPositiveButton(R.string.atom_uc_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((MultiDeviceRequest) mRequest).deviceToDelete = deviceToDelete;
                            ((MultiDeviceManagePresenter) mPresenter).deleteDevice(deviceToDelete);

                        }
                    }).setNegativeButton(
                            R.string.atom_uc_cancel,
                            null).show();
        }
    }

    /**
     * These getters return null until onActivityCreated has bound the views.
     */
    public final TextView getDeviceNameView() {
        return deviceNameView;
    }

    public final ListView getOtherDeviceList() {
        return otherDeviceList;
    }

    public final ListView getCommonDeviceList() {
        return commonDeviceList;
    }

    public final LinearLayout getCommonDeviceLayout() {
        return commonDeviceLayout;
    }

    public final LinearLayout getOtherDeviceLayout() {
        return otherDeviceLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new screen width in dp; the layout is not rebuilt here.
        QLog.e("newConfig==" + newConfig.screenWidthDp);
    }
}
