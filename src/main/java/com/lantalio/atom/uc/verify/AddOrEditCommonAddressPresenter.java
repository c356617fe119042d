/*
 * Sends the add or update form for a saved contact address and handles the answer. submitAdd and
 * submitUpdate read the same fields from the attached fragment and take the chosen region from
 * request.newAddress. Both add the user name and uuid and start a blocking, cancelable request;
 * update also sends the existing contactId and rid. handleAddressResult stores the returned
 * address list on the request. It then returns the list to the previous page, sends the user to
 * log in again, or shows the server message. The view must be attached when either submit method
 * is called.
 */
package com.lantalio.atom.uc.verify;

import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.frg.AddOrEditCommonAddressFragment;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.param.request.AddOrEditCommonAddressRequest;
import com.lantalio.atom.uc.model.req.CommonAddressAddParam;
import com.lantalio.atom.uc.model.req.CommonAddressUpdateParam;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public final class AddOrEditCommonAddressPresenter
        extends VcodePresenter<AddOrEditCommonAddressFragment, AddOrEditCommonAddressRequest> {

    public final void submitUpdate() {
        CommonAddressUpdateParam param = new CommonAddressUpdateParam();
        param.contactId = request.address.contactId;
        param.rid = request.address.rid;
        param.name = getView().nameEdit.getText().toString().trim();
        // trim only removes whitespace at the ends; this also removes every whitespace character
        // inside the name, so " A  B " becomes "AB".
        param.name = param.name.replaceAll("\\s", "");
        param.prenum = getView().countryItem.getText().toString();
        // Unlike the name, detail and zipcode, the country prefix and mobile are sent untrimmed.
        param.mobile = getView().phoneEdit.getText().toString();
        param.province = request.newAddress.province;
        param.city = request.newAddress.city;
        param.district = request.newAddress.district;
        param.detail = getView().detailEdit.getText().toString().trim();
        param.zipcode = getView().zipcodeEdit.getText().toString().trim();
        param.isNeedInterPhone = request.isNeedInterPhone;
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        Request.startRequest(getView().getTaskCallback(), param,
                UCServiceMap.UC_COMMON_ADDRESS_UPDATE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    public final void submitAdd() {
        CommonAddressAddParam param = new CommonAddressAddParam();
        param.name = getView().nameEdit.getText().toString().trim();
        param.name = param.name.replaceAll("\\s", "");
        param.prenum = getView().countryItem.getText().toString();
        param.mobile = getView().phoneEdit.getText().toString();
        param.province = request.newAddress.province;
        param.city = request.newAddress.city;
        param.district = request.newAddress.district;
        param.detail = getView().detailEdit.getText().toString().trim();
        param.zipcode = getView().zipcodeEdit.getText().toString().trim();
        param.isNeedInterPhone = request.isNeedInterPhone;
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        Request.startRequest(getView().getTaskCallback(), param,
                UCServiceMap.UC_COMMON_ADDRESS_ADD, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    public final void handleAddressResult(NetworkParam param) {
        // Answers with any other key are ignored here.
        if (param.key == UCServiceMap.UC_COMMON_ADDRESS_UPDATE
                || param.key == UCServiceMap.UC_COMMON_ADDRESS_ADD) {
            request.listResult = (CommonAddressListResult) param.result;
            if (request.listResult.bstatus.code == 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("CommonAddressListResult", request.listResult);
                // On success the list goes into the result bundle under "CommonAddressListResult"
                // and the page finishes with -1 (RESULT_OK). The 4 is passed to the fragment's
                // navigation unchanged.
                getView().finishWithResultAndNavigate(-1, bundle, 4);
            } else if (request.listResult.bstatus.code == 600) {
                UCHelper.logout();
                showToastRes(R.string.atom_uc_login_lose_efficacy);
                startActivityForResult(UCFastLoginActivity.class, null, 3);

            } else {
                // Any other status shows the server's description under the notice title.
                showDialog(getString(R.string.atom_uc_notice), request.listResult.bstatus.des);
            }

        }
    }

}
