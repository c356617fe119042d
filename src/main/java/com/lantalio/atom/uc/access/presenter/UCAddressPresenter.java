/*
 * Loads and deletes the user's saved addresses for a fragment view. Each public method puts the
 * current uuid and username from UCUtils on the shared request and dispatches it under a service
 * key. onTaskResult matches each reply by that key and sends both list and delete replies to one
 * status handler. That handler shows the data, a login-expired toast or a notice alert. Every
 * entry point returns early when no view is attached.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCFragmentPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.UCAddressFragment;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCAddressResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

public final class UCAddressPresenter extends UCFragmentPresenter<UCAddressFragment, UCTravellerParentRequest> {

    /**
     * 删除地址
     */
    public void deleteAddressByRid(String rid) {
        if (!hasView()) {
            return;
        }
        // The delete request sets the same international-phone flag as the list request, so both
        // carry the same options apart from rid.
        request.isNeedInterPhone = true;
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();
        request.rid = rid;

        UCCellDispatcher.request(this, getView().getTaskCallback(), request,
                UCCommonServiceMap.UC_ADDRESS_DEL);
    }

    /**
     * 获取地址列表
     */
    public void loadAddresses() {
        if(!hasView()) {
            return;
        }
        // 是否需要国际乘机人信息
        request.isNeedInterPhone = true;
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();

        UCCellDispatcher.request(this, getView().getTaskCallback(), request,
                UCCommonServiceMap.UC_ADDRESS_LIST);
    }

    @Override
    public void onTaskResult(NetworkParam networkParam) {
        if(!hasView()) {
            return;
        }
        if (UCCommonServiceMap.UC_ADDRESS_LIST.equals(networkParam.key)) {
            final UCAddressResult result = (UCAddressResult) networkParam.result;
            // stopRefresh runs before the status code is checked, so the refresh indicator ends on
            // failure codes too. A delete reply skips this step and goes straight to the handler.
            getView().stopRefresh();
            handleAddressResult(result);
        } else if (UCCommonServiceMap.UC_ADDRESS_DEL.equals(networkParam.key)) {
            final UCAddressResult result = (UCAddressResult) networkParam.result;
            handleAddressResult(result);
        }
    }

    /**
     * A delete reply is handled exactly like a list reply, so a successful delete also passes
     * result.data to showAddressData with false. Any code other than the two listed shows
     * result.bstatus.des in an alert titled with the notice string.
     */
    private void handleAddressResult(UCAddressResult result) {
        switch (result.bstatus.code) {
            case UCInterConstants.Code.SUCCESS_PASSENGER:
                getView().showAddressData(result.data, false);
                break;
            case UCInterConstants.Code.INVALID_LOGIN_STATE:
                showToast2(getString2(R.string.atom_uc_login_lose_efficacy));
                break;
            default:
                alertMessage2(getString2(R.string.atom_uc_notice), result.bstatus.des);
                break;
        }
    }
}
