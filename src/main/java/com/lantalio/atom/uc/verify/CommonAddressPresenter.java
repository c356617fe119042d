/*
 * Loads and deletes the user's saved addresses for a selection screen. Both requests send the
 * username and uuid, and they force isNeedInterPhone on when request.from is "fromMainPage",
 * otherwise copying supportInterPhone. handleResult treats the list and delete responses alike,
 * storing the parsed result in request.listResult before it reacts to the status code.
 */
package com.lantalio.atom.uc.verify;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.frg.CommonAddressSelectFragment;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.param.request.CommonAddressSelectRequest;
import com.lantalio.atom.uc.model.req.CommonAddressDeleteParam;
import com.lantalio.atom.uc.model.req.CommonAddressListParam;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atom.uc.utils.ViewStateSwitcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public final class CommonAddressPresenter extends VcodePresenter<CommonAddressSelectFragment, CommonAddressSelectRequest> {

    public final void loadAddressList(){
        // The loading state is set before the request starts and is not changed again in this
        // class.
        getView().stateView.setState(ViewStateSwitcher.STATE_LOADING);
        final CommonAddressListParam param = new CommonAddressListParam();
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        if ("fromMainPage".equals(request.from)) {
        	param.isNeedInterPhone = true;
		} else {
			param.isNeedInterPhone = request.supportInterPhone;
		}
        Request.startRequest(getView().getTaskCallback(), param, UCServiceMap.UC_COMMON_ADDRESS_LIST);
    }
    
    /**
     * The address is identified only by its rid, and the request runs blocking and cancelable,
     * unlike the list load.
     */
    public final void deleteAddress(CommonAddressListResult.Address address){
        final CommonAddressDeleteParam param = new CommonAddressDeleteParam();
        param.rid = address.rid;
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        if ("fromMainPage".equals(request.from)) {
        	param.isNeedInterPhone = true;
        } else {
        	param.isNeedInterPhone = request.supportInterPhone;
     	}
        Request.startRequest(getView().getTaskCallback(), param, UCServiceMap.UC_COMMON_ADDRESS_DELETE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    public final void handleResult(final NetworkParam param) {
        if(param.key == UCServiceMap.UC_COMMON_ADDRESS_LIST || param.key == UCServiceMap.UC_COMMON_ADDRESS_DELETE){
            // The delete response is cast to the same list result type, so on code 0 the list is
            // shown again from that response.
            request.listResult = (CommonAddressListResult)param.result;
            if(request.listResult.bstatus.code==0){
                getView().showAddressList();
            }else if(request.listResult.bstatus.code == 600){
                // Code 600 clears the login, then opens the fast-login screen with request code 3
                // and no extras.
                UCHelper.logout();
                showToastRes(R.string.atom_uc_login_lose_efficacy);
                startActivityForResult(UCFastLoginActivity.class, null, 3);
            }else{
                showDialog(getString(R.string.atom_uc_notice), request.listResult.bstatus.des);
            }
        }
    }

}
