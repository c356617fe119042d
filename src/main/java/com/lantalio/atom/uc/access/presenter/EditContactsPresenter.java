/*
 * Sends add, update and delete calls for one contact from an edit screen and handles all three
 * replies in one place. The public methods send request unchanged with the activity's task
 * callback, so its fields must already be set before they are called. On the success code,
 * onNetworkTask closes the screen with a result bundle holding the returned data and an
 * add-or-update flag, and logs a save event for add and update. On failure it shows a message and
 * logs the failure for those two calls only.
 */
package com.lantalio.atom.uc.access.presenter;

import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.ContactsResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;

/**
 * 增改联系人Presenter
 */
public final class EditContactsPresenter extends UCActivityPresenter<UCParentActivity, UCTravellerParentRequest> {

    /**
     * 删除联系人
     */
    public void deleteContact() {
        // Returns early once the activity is gone, because both the task callback and the later
        // result handling need it.
        if (!isActivityAlive()) {
            return;
        }

        UCCellDispatcher.request(this, activity.getTaskCallback(),
                request, UCCommonServiceMap.UC_CONTACTS_DELETE_ITEM);
    }

    /**
     * 新增联系人
     */
    public void addContact() {
        if (!isActivityAlive()) {
            return;
        }

        UCCellDispatcher.request(this, activity.getTaskCallback(),
                request, UCCommonServiceMap.UC_CONTACTS_ADD_ITEM);
    }

    /**
     * 更新联系人
     */
    public void updateContact() {
        if (!isActivityAlive()) {
            return;
        }

        UCCellDispatcher.request(this, activity.getTaskCallback(),
                request, UCCommonServiceMap.UC_CONTACTS_UPDATE_ITEM);
    }

    @Override
    public void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }

        // param.key is the service the reply belongs to. Inside this block it is held as a local
        // named request, which shadows the presenter's request field.
        if (UCCommonServiceMap.UC_CONTACTS_ADD_ITEM.equals(param.key) // 增、改、删同一处理
                || UCCommonServiceMap.UC_CONTACTS_UPDATE_ITEM.equals(param.key)
                || UCCommonServiceMap.UC_CONTACTS_DELETE_ITEM.equals(param.key)) {
            ContactsResult tr = (ContactsResult) param.result;
            IServiceMap request = param.key;

            int code = tr.bstatus.code;
            switch (code) {
                case UCInterConstants.Code.SUCCESS_PASSENGER:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contacts_result_key", tr.data);
                    // True for add and update and false for delete; for example, a
                    // UC_CONTACTS_DELETE_ITEM reply stores false under this key.
                    bundle.putBoolean("is_from_edit_or_add_mode",
                            UCCommonServiceMap.UC_CONTACTS_UPDATE_ITEM.equals(request)
                                    || UCCommonServiceMap.UC_CONTACTS_ADD_ITEM.equals(request));
                    // Logging runs after finishWithResult and still reads its strings from
                    // activity.
                    finishWithResult(bundle);

                    // Delete has no log tag, so a successful delete logs nothing.
                    String logTag = getContactsLogTag(request);
                    if (!CommonUtils.isEmpty(logTag)) {
                        UCQAVLogUtil.logPageResponse(logTag, activity.getString(R.string.atom_uc_ac_log_save),
                                activity.getString(R.string.atom_uc_ac_log_success), null, null, null);
                    }
                    break;
                // Name and phone errors show fixed local prompts instead of the server text, but
                // the server's description is still what gets logged.
                case UCInterConstants.Code.ERROR_CONTACTS_NAME:
                    showMessageIfNotEmpty(activity.getString(R.string.atom_uc_string_input_contacts));
                    logContactsFailure(request, tr.bstatus.des);
                    break;
                case UCInterConstants.Code.ERROR_PHONE_NUM:
                    showMessageIfNotEmpty(activity.getString(R.string.atom_uc_string_input_mobile));
                    logContactsFailure(request, tr.bstatus.des);
                    break;
                // Loss of login state uses showToast, not showMessageIfNotEmpty like the other
                // failures.
                case UCInterConstants.Code.INVALID_LOGIN_STATE:
                    showToast(activity.getString(R.string.atom_uc_login_lose_efficacy));
                    logContactsFailure(request, tr.bstatus.des);
                    break;
                default:
                    showMessageIfNotEmpty(tr.bstatus.des);
                    logContactsFailure(request, tr.bstatus.des);
            }
        }
    }

    /**
     * Add gives contactsAdd and update gives contactsEdit. Any other key, delete included, gives
     * null, which callers treat as "do not log".
     */
    private static String getContactsLogTag(IServiceMap request) {
        if (UCCommonServiceMap.UC_CONTACTS_ADD_ITEM.equals(request)) {
            return "contactsAdd";
        } else if (UCCommonServiceMap.UC_CONTACTS_UPDATE_ITEM.equals(request)) {
            return "contactsEdit";
        }

        return null;
    }

    /**
     * Logs an unsuccessful save with the server description as its detail. Keys without a tag are
     * skipped.
     */
    private void logContactsFailure(IServiceMap request, String des) {
        String logTag = getContactsLogTag(request);
        if (CommonUtils.isEmpty(logTag)) {
            return;
        }

        UCQAVLogUtil.logPageResponse(logTag, activity.getString(R.string.atom_uc_ac_log_save),
                activity.getString(R.string.atom_uc_ac_log_unsuccess), des, null, null);
    }

}
