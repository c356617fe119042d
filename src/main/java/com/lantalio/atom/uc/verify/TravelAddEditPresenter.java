/*
 * Collects the add or edit traveller form from the fragment into a TravelAddEditParam and checks
 * that gender and birthday are chosen when the credentials need them. It then sends the param to
 * the add or edit service, chosen by the fragment's type. In edit mode it also gathers the
 * credential rids to delete into one comma-joined string. onNetworkResult handles the reply from
 * either service: on success it hands the TravelResult back to the caller and closes the screen,
 * on a not-logged-in code it logs out and opens login, and otherwise it shows the server's
 * message.
 */
package com.lantalio.atom.uc.verify;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.frg.UCTravelAddOrEditFragment;
import com.lantalio.atom.uc.model.param.request.UCTravelAddOrEditRequest;
import com.lantalio.atom.uc.model.req.TravelAddEditParam;
import com.lantalio.atom.uc.model.req.TravelBaseParam;
import com.lantalio.atom.uc.model.res.TravelResult;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public final class TravelAddEditPresenter extends VcodePresenter<UCTravelAddOrEditFragment, UCTravelAddOrEditRequest> {
    public final void submit() {
        // 选择了性别；数字化
        this.request.selGender = (getView().boyCheckBox.isChecked() || getView().girlCheckBox.isChecked()) ? getView().boyCheckBox.isChecked() ? 1 : 2 : -1;
        TravelAddEditParam param = new TravelAddEditParam();

        List<TravelBaseParam.Crendential> credentialses = getView().cardAdapter.getCredentials();
        // Credentials with a number are sent, and blank ones that already carry a rid are queued
        // for deletion; blank ones without a rid are dropped.
        for (TravelBaseParam.Crendential credential : credentialses) {
            if (!TextUtils.isEmpty(credential.credentialsNo)) {// 已经填写证件号码的进行判断是否合法

                // The check is on the whole list, so it repeats for every filled credential; when
                // none is filled, no gender or birthday check happens at all.
                if (!UCTravelAddOrEditFragment.hasIdCredential(credentialses)) {// 存在证件号码填写不合法，或者没有填写总提醒
                    // 不合法弹提示
                    if (this.request.selGender == -1 && TextUtils.isEmpty(this.request.birthdayStr)) {
                        showDialog("提示", "请选择性别和出生日期");
                        return;
                    } else if (this.request.selGender == -1) {
                        showDialog("提示", "请选择性别");
                        return;
                    } else if (TextUtils.isEmpty(this.request.birthdayStr)) {
                        showDialog("提示", "请选择出生日期");
                        return;
                    }
                }

                param.credentialses.add(credential);

            } else if (!TextUtils.isEmpty(credential.rid)) {
                this.request.deleteCardrid.add(credential.rid);
            }
        }
        param.birthday = this.request.birthdayStr;
        param.gender = this.request.selGender;

        param.email = getView().email.getText().toString().trim();
        param.name = getView().chineseName.getText().toString().replaceAll("\\s", "");// 旅客中文名：只是除掉空格字符（包括回车）
        param.firstName = getView().firstName.getText().toString().trim();
        param.lastName = getView().lastName.getText().toString().trim();
        param.prenum = this.request.pre;
        // Whitespace is stripped inside the number too, so "138 0000 0000" is sent as
        // "13800000000".
        param.mobile = getView().phoneNumber.getText().toString().trim().replaceAll("\\s", "");
        param.uuid = UCUtils.getInstance().getUuid();
        param.userName = UCUtils.getInstance().getUsername();
        param.isNeedInterPhone = this.request.isNeedInterPhone;
        param.filter = this.request.filter;
        param.business = this.request.business;
        if (!TextUtils.isEmpty(this.request.showCredentialses)) {
            param.credentialsTypes = this.request.showCredentialses;
        }

        // Only the types "add" and "edit" send a request; any other type ends here with nothing
        // sent.
        if ("add".equals(getView().type)) {
            Request.startRequest(getView().getTaskCallback(), param, UCServiceMap.UC_TRAVEL_ADD, RequestFeature.BLOCK, RequestFeature.CANCELABLE);

        } else if ("edit".equals(getView().type)) {
            param.rid = this.request.traveller.rid;
            if (this.request.traveller != null && !TextUtils.isEmpty(this.request.traveller.rid)) {
                // Makes sure the deletion list exists before rids are appended; isEmpty also
                // covers a list that is merely empty, which is then replaced by a fresh one.
                if (ArrayUtils.isEmpty(this.request.deleteCardrid)) {
                    this.request.deleteCardrid = new ArrayList<>();
                }
                List<TravelResult.TravelCredential> rawCredentials = this.request.traveller.credentialses;
                if (rawCredentials != null && rawCredentials.size() > 0) {
                    // Every stored credential whose contactId equals the traveller's rid is marked
                    // for deletion, so the old cards go in cardIds while the current ones go in
                    // credentialses.
                    for (TravelResult.TravelCredential credential : rawCredentials) {
                        if (credential.contactId.equals(this.request.traveller.rid)) {
                            this.request.deleteCardrid.add(credential.rid);
                        }
                    }
                }
            }
            if (!ArrayUtils.isEmpty(this.request.deleteCardrid)) {
                StringBuilder sb = new StringBuilder();
                for (String id : this.request.deleteCardrid) {
                    sb.append(id + ",");
                }
                // Drops the trailing comma, so rids a and b become "a,b," and then "a,b"; the list
                // is non-empty here, so there is always a character to cut.
                param.cardIds = sb.substring(0, sb.length() - 1);
            }

            Request.startRequest(getView().getTaskCallback(), param, UCServiceMap.UC_TRAVEL_EDIT, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        }
    }

    @Override
    public final void onNetworkResult(final NetworkParam networkParam) {
        if (networkParam.key.equals(UCServiceMap.UC_TRAVEL_ADD) || networkParam.key.equals(UCServiceMap.UC_TRAVEL_EDIT)) {
            // 检查返回状态
            TravelResult travelResult = (TravelResult) networkParam.result;
            // A null result is ignored and the screen stays as it is.
            if (travelResult != null) {
                int code = travelResult.bstatus.code;
                switch (code) {
                    case 0:// 无异常
                        this.request.travelResult = travelResult;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("TravelResult", this.request.travelResult);
                        // Success stores the result on the request and passes it back under the
                        // key "TravelResult" with RESULT_OK.
                        getView().finishWithResultAndNavigate(Activity.RESULT_OK, bundle, 4);
                        break;
                    // Codes 400 to 410 show the server's description, the same as the default
                    // branch.
                    case 400:
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                    case 407:
                    case 408:
                    case 409:
                    case 410:
                        showErrorTip2(R.string.atom_uc_notice, travelResult.bstatus.des);
                        break;
                    // Not logged in: clears the session, then opens the login scheme with type
                    // suffix "4" and request code 1 if the fragment is still there.
                    case 600:// 未登录
                        UCHelper.logout();
                        if (getView() != null) {
                            SchemeDispatcher.sendSchemeForResult(getView(),
                                    UCSchemeConstants.UC_SCHEME_LOGIN_WITH_TYPE
                                            + "4", 1);
                        }
                        break;
                    default:
                        showErrorTip2(R.string.atom_uc_notice, travelResult.bstatus.des);
                        break;
                }
            }
        }
    }
}
