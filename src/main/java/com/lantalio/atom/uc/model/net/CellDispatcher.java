/*
 * Routes a UC service request to the cell that handles it. request chooses a BaseCell subclass by
 * comparing the UCServiceMap key against a fixed chain of constants, builds that cell with the
 * given presenter and task callback, and hands it the request. Every call creates a new cell, so
 * no cell is shared between requests. A key that is not in the chain, including null, leaves no
 * cell, and the request is dropped with no callback. retryRequest skips the lookup and always uses
 * RetryRequestCell.
 */
package com.lantalio.atom.uc.model.net;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.cell.CheckGrabPhoneCell;
import com.lantalio.atom.uc.model.net.cell.CheckInfoCell;
import com.lantalio.atom.uc.model.net.cell.CheckVCodeCell;
import com.lantalio.atom.uc.model.net.cell.GetLoginSkipCell;
import com.lantalio.atom.uc.model.net.cell.GetPKeyCell;
import com.lantalio.atom.uc.model.net.cell.GetVCodeCell;
import com.lantalio.atom.uc.model.net.cell.GetVCodeForOldCell;
import com.lantalio.atom.uc.model.net.cell.RetryRequestCell;
import com.lantalio.atom.uc.model.net.cell.UCAddOrUpdatePhoneCheckCell;
import com.lantalio.atom.uc.model.net.cell.UCAddSpwdCell;
import com.lantalio.atom.uc.model.net.cell.UCBindUserSdkCell;
import com.lantalio.atom.uc.model.net.cell.UCDeleteDeviceCell;
import com.lantalio.atom.uc.model.net.cell.UCFindSpwdCell;
import com.lantalio.atom.uc.model.net.cell.UCFingerPrintSwitchCell;
import com.lantalio.atom.uc.model.net.cell.UCGetDevicesListCell;
import com.lantalio.atom.uc.model.net.cell.UCLoginBySpwdCell;
import com.lantalio.atom.uc.model.net.cell.UCLoginByVCodeCell;
import com.lantalio.atom.uc.model.net.cell.UCModifyOrPhoneInputCodeCell;
import com.lantalio.atom.uc.model.net.cell.UCOldLoginCell;
import com.lantalio.atom.uc.model.net.cell.UCSdkMobileAssociationCell;
import com.lantalio.atom.uc.model.net.cell.UCSkdCheckAuthorizeCell;
import com.lantalio.atom.uc.model.net.cell.UCSpwdAddPhoneCell;
import com.lantalio.atom.uc.model.net.cell.UCSpwdLoginModifyPhoneCell;
import com.lantalio.atom.uc.model.net.cell.UCSpwdRegisterCell;
import com.lantalio.atom.uc.model.net.cell.UCSpwdUpdatePhone;
import com.lantalio.atom.uc.model.net.cell.UCSpwdVerifyVCodeCell;
import com.lantalio.atom.uc.model.net.cell.UCTokenUnsafeCell;
import com.lantalio.atom.uc.model.net.cell.UCUpdateSpwdCell;
import com.lantalio.atom.uc.model.net.cell.UCUserOperationCollectCell;
import com.lantalio.atom.uc.model.net.cell.UCVerifyCell;
import com.lantalio.atom.uc.model.net.cell.UCVerifyNameQueryCell;
import com.lantalio.atom.uc.model.net.cell.UCVerifyOldPwdCell;
import com.lantalio.atom.uc.model.net.cell.UCVerifySpwdCell;
import com.lantalio.atom.uc.model.net.cell.UCVerifyVCodeAgainCell;
import com.lantalio.atom.uc.model.net.cell.UCVerifyWayQuery;
import com.lantalio.patch.task.PatchTaskCallback;

public final class CellDispatcher {

    /**
     * Each branch compares the key with ==, so only the identical constant object matches. The
     * first matching branch creates the cell, and the rest of the chain is skipped.
     */
    public static void request(BasePresenter presenter, PatchTaskCallback taskCallback, BaseRequest request,
            final UCServiceMap key) {
        // The raw BaseCell type lets any cell accept the shared BaseRequest parameter; the cast to
        // the cell's own request type happens inside handleRequest.
        BaseCell cell = null;

        if (key == UCServiceMap.UC_VERIFY) {
            cell = new UCVerifyCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_VERIFYCODE_AGAIN) {
            cell = new UCVerifyVCodeAgainCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_CHECK_INFO) {
            cell = new CheckInfoCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_MODIFY_OR_ADD_PHONE) {
            // UC_MODIFY_OR_ADD_PHONE is served by GetVCodeForOldCell, whose name does not follow
            // the key, so searching by key name will not find it.
            cell = new GetVCodeForOldCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_GET_VCODE) {
            //发送验证码接口
            cell = new GetVCodeCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_CHECK_GRAB_PHONE) {
            //判断手机号是否已被帐户绑定
            cell = new CheckGrabPhoneCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_VERIFY_WAY_QUERY) {
            // Unlike most handlers here, UCVerifyWayQuery has no Cell suffix in its name.
            cell = new UCVerifyWayQuery(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_CHECK_VCODE) {
            cell = new CheckVCodeCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_GET_PKEY) {
            cell = new GetPKeyCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_VERIFY_SPWD) {
            cell = new UCVerifySpwdCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_REGISTER) {
            cell = new UCSpwdRegisterCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_ADD_SPWD) {
            cell = new UCAddSpwdCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_UPDATE_SPWD) {
            cell = new UCUpdateSpwdCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_FIND_PWD) {
            cell = new UCFindSpwdCell(presenter, taskCallback);
        } else if (key == UCServiceMap.VERIFY_NAME_QUERY) {
            cell = new UCVerifyNameQueryCell(presenter, taskCallback);
        } else if (key == UCServiceMap.FINGERPRINT_SWITCH) {
            cell = new UCFingerPrintSwitchCell(presenter, taskCallback);
        } else if (key == UCServiceMap.USER_OPERATION_COLLECT){
            cell = new UCUserOperationCollectCell(presenter,taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_VERIFY_COMPLEX_PWD) {
            // UC_SPWD_VERIFY_COMPLEX_PWD goes to UCVerifyOldPwdCell, and UC_LOGIN below goes to
            // UCOldLoginCell; both class names differ from their keys.
            cell = new UCVerifyOldPwdCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_LOGIN) {
            cell = new UCOldLoginCell(presenter, taskCallback);
        } else if (key == UCServiceMap.SDK_BIND_USER) {
            cell = new UCBindUserSdkCell(presenter, taskCallback);
        } else if (key == UCServiceMap.SDK_MOBILE_ASSOCIATION) {
            cell = new UCSdkMobileAssociationCell(presenter, taskCallback);
        }else if (key == UCServiceMap.UC_ADD_OR_UPDATE_PHONE_CHECK) {
            cell = new UCAddOrUpdatePhoneCheckCell(presenter, taskCallback);
        }else if (key == UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE) {
            cell = new UCLoginBySpwdCell(presenter, taskCallback);
        }else if (key == UCServiceMap.UC_SPWD_LOGIN_BY_VCODE) {
            cell = new UCLoginByVCodeCell(presenter, taskCallback);
        }else if (key == UCServiceMap.UC_MODIFY_OR_PHONE_INPUT_CODE) {
            cell = new UCModifyOrPhoneInputCodeCell(presenter, taskCallback);
        }else if (key == UCServiceMap.UC_SPWD_UPDATE_PHONE) {
            // UC_SPWD_UPDATE_PHONE is handled by UCSpwdUpdatePhone, another class without the Cell
            // suffix.
            cell = new UCSpwdUpdatePhone(presenter, taskCallback);
        }else if (key == UCServiceMap.UC_SPWD_LOGIN_MODIFY_PHONE) {
            cell = new UCSpwdLoginModifyPhoneCell(presenter, taskCallback);
        }else if (key == UCServiceMap.UC_SPWD_ADD_PHONE) {
            cell = new UCSpwdAddPhoneCell(presenter, taskCallback);
        } else if (key == UCServiceMap.SDK_CHECK_AUTHORIZE) {
            // The class name is spelled UCSkdCheckAuthorizeCell, so a search for the key's wording
            // will not find it.
            cell = new UCSkdCheckAuthorizeCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_SPWD_VERIFY_VCODE) {
            cell = new UCSpwdVerifyVCodeCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_TOKEN_UNSAFE) {
            cell = new UCTokenUnsafeCell(presenter, taskCallback);
        } else if (key == UCServiceMap.UC_MULTI_DEVICE_MANAGE_LIST) {
            cell = new UCGetDevicesListCell(presenter,taskCallback);
        } else if(key == UCServiceMap.UC_MULTI_DEVICE_MANAGE_DELETE) {
            cell = new UCDeleteDeviceCell(presenter,taskCallback);
        } else if(key == UCServiceMap.UC_SPWD_REGISTER_NOMOBILEBIND){
            // UC_SPWD_REGISTER_NOMOBILEBIND is served by GetLoginSkipCell, whose name does not
            // follow the key.
            cell = new GetLoginSkipCell(presenter, taskCallback);
        }
        // With no matching key, cell stays null and the method returns without calling the task
        // callback, so the caller hears nothing about that request.
        if (cell != null) {
            // handleRequest stores the request and calls doRequest only if needRequest agrees, so
            // a null request also ends here without a call being made under BaseCell's default
            // check.
            cell.handleRequest(request);
        }
    }

    /**
     * Builds a new RetryRequestCell on every call and passes it the request directly, without a
     * key lookup.
     */
    public static void retryRequest(BasePresenter presenter, PatchTaskCallback taskCallback, BaseRequest request) {
        RetryRequestCell retryRequestCell = new RetryRequestCell(presenter, taskCallback);
        retryRequestCell.handleRequest(request);
    }

}
