/*
 * Drives the contacts list fragment. It puts the user's uuid and either paging or item fields on
 * the request, then sends list and delete calls through UCCellDispatcher with the fragment's task
 * callback. onNetworkTask receives the reply and maps its status code to a list refresh, a toast
 * or an alert.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCFragmentPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.UCContactsFragment;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.ContactsResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * 联系人Presenter
 */
public final class ContactsPresenter extends UCFragmentPresenter<UCContactsFragment, UCTravellerParentRequest> {

    /**
     * 加载联系人
     */
    public void loadContacts() {
        // Without an attached fragment there is no task callback to pass, so nothing is sent.
        if (!hasView()) {
            return;
        }

        request.uuid = UCUtils.getInstance().getUuid();
        // Always asks for the first page of at most 100 entries. These values stay set on request
        // after the call returns.
        request.begin = 0;
        request.count = 100;
        UCCellDispatcher.request(this, getView().getTaskCallback(), request, UCCommonServiceMap.UC_CONTACTS_LIST);
    }


    /**
     * 删除联系人
     */
    public void deleteContact(String id) {
        if (!hasView()) {
            return;
        }

        request.uuid = UCUtils.getInstance().getUuid();
        // Only uuid and id are set here. Fields that loadContacts set, such as begin and count,
        // are left as they were on request.
        request.id = id;

        UCCellDispatcher.request(this, getView().getTaskCallback(),
                request, UCCommonServiceMap.UC_CONTACTS_DELETE_ITEM);
    }

    @Override
    public void onNetworkTask(NetworkParam param) {
        if (!hasView()) {
            return;
        }

        // Replies are told apart by their service key. Keys other than the list and delete ones
        // are ignored.
        if (UCCommonServiceMap.UC_CONTACTS_LIST.equals(param.key)) {
            ContactsResult tr = (ContactsResult) param.result;

            getView().stopRefresh();  // 停止刷新动画
            showContactsResult(tr);
        } else if (UCCommonServiceMap.UC_CONTACTS_DELETE_ITEM.equals(param.key)) {
            ContactsResult tr = (ContactsResult) param.result;

            // A delete reply goes through the same handler as a list reply, so on success its data
            // also reaches showContactsData.
            showContactsResult(tr);
        }
    }

    private void showContactsResult(ContactsResult tr) {
        if (tr == null) {
            return;
        }

        // On the success code tr.data is shown. Known name, phone and login-state errors show
        // fixed local strings, and any other code shows the server's description in an alert.
        int code = tr.bstatus.code;
        switch (code) {
            case UCInterConstants.Code.SUCCESS_PASSENGER:
                getView().showContactsData(tr.data, false);
                break;
            case UCInterConstants.Code.ERROR_CONTACTS_NAME:
                showToast2(getString2(R.string.atom_uc_string_input_contacts));
                break;
            case UCInterConstants.Code.ERROR_PHONE_NUM:
                showToast2(getString2(R.string.atom_uc_string_input_mobile));
                break;
            case UCInterConstants.Code.INVALID_LOGIN_STATE:
                showToast2(getString2(R.string.atom_uc_login_lose_efficacy));
                break;
            default:
                alertMessage2(getString2(R.string.atom_uc_notice), tr.bstatus.des);
        }
    }


}
