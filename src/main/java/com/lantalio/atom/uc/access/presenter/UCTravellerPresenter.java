/*
 * Loads and deletes the user's frequent travellers for a fragment view. Both requests send the
 * full list of 17 credential types with the current uuid and username on the shared request.
 * onTaskResult matches replies by service key. List and delete replies share one status handler
 * that shows the data, a login-expired toast or a notice alert; only the list reply finishes the
 * refresh.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCFragmentPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.UCTravellerFragment;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

public final class UCTravellerPresenter extends UCFragmentPresenter<UCTravellerFragment, UCTravellerParentRequest> {

    /**
     * 删除常旅
     */
    public void deleteTraveller(String rid) {
        // Unlike loadTravellers, this does not set isNeedInterPhone, so the delete request carries
        // whatever value the shared request already holds.
        if (!hasView()) {
            return;
        }
        //常旅证件类别(17个)
        request.credentialsTypes = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17";
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();
        request.rid = rid;

        UCCellDispatcher.request(this, getView().getTaskCallback(), request,
                UCCommonServiceMap.UC_TRAVELLER_DEL);
    }

    /**
     * 获取常旅列表
     */
    public void loadTravellers() {
        if(!hasView()) {
            return;
        }

        //常旅证件类别(17个)
        request.credentialsTypes = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17";
        // 是否需要国际乘机人信息
        request.isNeedInterPhone = true;
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();

        UCCellDispatcher.request(this, getView().getTaskCallback(), request,
                UCCommonServiceMap.UC_TRAVELLER_LIST);
    }

    @Override
    public void onTaskResult(NetworkParam networkParam) {
        if(!hasView()) {
            return;
        }
        if (UCCommonServiceMap.UC_TRAVELLER_LIST.equals(networkParam.key)) {
            final UCTravellerResult result = (UCTravellerResult) networkParam.result;
            // finishRefresh runs before the status is checked, so the refresh ends on failure
            // codes too.
            getView().finishRefresh();
            handleTravellerResult(result);
        } else if (UCCommonServiceMap.UC_TRAVELLER_DEL.equals(networkParam.key)) {
            final UCTravellerResult result = (UCTravellerResult) networkParam.result;
            handleTravellerResult(result);
        }
    }

    /**
     * A successful delete also passes result.data to showTravellerData with false, the same as a
     * list reply. Any other non-success code shows bstatus.des in a notice alert.
     */
    private void handleTravellerResult(UCTravellerResult result) {
        switch (result.bstatus.code) {
            case UCInterConstants.Code.SUCCESS_PASSENGER:
                getView().showTravellerData(result.data, false);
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
