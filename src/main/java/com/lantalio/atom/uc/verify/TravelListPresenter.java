/*
 * Drives the traveller list screen by loading the list, deleting travellers and requesting a cash
 * reward banner, all through the fragment's task callback. onNetworkResult sorts the replies by
 * service key. List and delete replies share the same handling: code 0 stores the TravelResult on
 * the fragment and redraws the list, code 600 logs out and opens login, and other codes show the
 * server message. A reward reply with an amount inflates a footer once, fills in the amount and
 * links the footer to the banner's url.
 */
package com.lantalio.atom.uc.verify;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.common.view.MoneyView;
import com.lantalio.atom.uc.frg.UCTravelListFragment;
import com.lantalio.atom.uc.model.param.request.UCTravelListRequest;
import com.lantalio.atom.uc.model.req.RecCashParam;
import com.lantalio.atom.uc.model.req.TravelBaseParam;
import com.lantalio.atom.uc.model.req.TravelDelParam;
import com.lantalio.atom.uc.model.res.RecCashResult;
import com.lantalio.atom.uc.model.res.TravelResult;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atom.uc.utils.ViewStateSwitcher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public final class TravelListPresenter extends VcodePresenter<UCTravelListFragment, UCTravelListRequest> {

    public final void requestRecCash() {
        // Asks for the banner only while the user is valid; otherwise nothing is sent and no
        // footer appears.
        if (UCUtils.getInstance().userValidate()) {
            RecCashParam param = new RecCashParam();
            param.uuid = UCUtils.getInstance().getUuid();
            Request.startRequest(getView().getTaskCallback(), param, UCServiceMap.UC_REC_CASH);
        }
    }

    public final void loadTravelList() {
        TravelBaseParam param = new TravelBaseParam();
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        param.isNeedInterPhone = this.request.isNeedInterPhone;
        param.filter = this.request.filter;
        param.business = this.request.business;
        // Without a configured list, all thirteen credential types from 1 to 13 are requested.
        if (TextUtils.isEmpty(this.request.showCredentialses)) {
            param.credentialsTypes = "1,2,3,4,5,6,7,8,9,10,11,12,13";
        } else {
            param.credentialsTypes = this.request.showCredentialses;
        }

        // The fragment state is switched right after sending and set back to content when the list reply
        // arrives.
        Request.startRequest(getView().getTaskCallback(), param, UCServiceMap.UC_TRAVEL_LIST);
        getView().stateHelper.setState(ViewStateSwitcher.STATE_LOADING);
    }

    /**
     * 点删除常旅客的方法
     */
    public final void deleteTravel(final TravelDelParam travelDelParam) {
        // Blocks the screen while it runs and may be cancelled; the reply comes back under
        // UC_TRAVEL_DEL in onNetworkResult.
        Request.startRequest(getView().getTaskCallback(), travelDelParam, UCServiceMap.UC_TRAVEL_DEL, RequestFeature.BLOCK,
                RequestFeature.CANCELABLE);
    }

    @Override
    public final void onNetworkResult(NetworkParam networkParam) {
        // Replies that arrive after the fragment is gone are ignored.
        if (getView() == null) {
            return;
        }
        if (networkParam.key == UCServiceMap.UC_TRAVEL_LIST) {
            // Leaves the loading state set by loadTravelList before the code is checked, so the
            // content view returns even when an error dialog follows.
            getView().stateHelper.setState(ViewStateSwitcher.STATE_CONTENT);
            TravelResult travelResult = (TravelResult) networkParam.result;
            int code = travelResult.bstatus.code;
            switch (code) {
                case 0:
                    getView().travelResult = travelResult;
                    getView().refreshTravelList();
                    break;
                // Clears the session, tells the user the login has expired, and opens login with
                // type suffix "0" and request code 3.
                case 600:
                    UCHelper.logout();
                    showToast3(this.getString(R.string.atom_uc_login_lose_efficacy));
                    if (getView() != null) {
                        SchemeDispatcher.sendSchemeForResult(getView(),
                                UCSchemeConstants.UC_SCHEME_LOGIN_WITH_TYPE
                                        + "0", 3);
                    }
                    break;
                default:
                    showDialog(this.getString(R.string.atom_uc_notice), travelResult.bstatus.des);
                    break;
            }
        } else if (networkParam.key == UCServiceMap.UC_REC_CASH) {
            if (getActivity() == null) {
                return;
            }
            final RecCashResult recCashResult = (RecCashResult) networkParam.result;
            // The footer is shown only for code 0 with data, a banner and a non-empty amount;
            // anything else leaves the screen unchanged.
            if (recCashResult.bstatus.code == 0 && recCashResult.data != null
                    && recCashResult.data.recCashBanner != null) {
                if (!TextUtils.isEmpty(recCashResult.data.recCashBanner.money)) {
                    // The stub is looked up and inflated only on the first reply, and later
                    // replies reuse the stored footerView, since a ViewStub can be inflated only
                    // once.
                    if (getView().emptyStub == null) {
                        getView().emptyStub = (ViewStub) getActivity().findViewById(R.id.atom_uc_vs_prize);
                        getView().footerView = getView().emptyStub.inflate();
                    }
                    if (getView().footerView == null) {
                        return;
                    }
                    MoneyView moneyView = (MoneyView) (getView().footerView
                            .findViewById(R.id.atom_uc_money_view));
                    moneyView.setMoneyStr(recCashResult.data.recCashBanner.money);

                    getView().footerView.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the url from the captured reply when tapped, so the footer
                            // opens the banner from the reply that last set its listener.
                            SchemeDispatcher.sendScheme(getView(), recCashResult.data.recCashBanner.url);
                        }
                    }));
                    // Removes the placeholder header once the footer is shown, when both the list
                    // and the placeholder exist.
                    if (getView().listView != null && getView().placeholderView != null) {
                        getView().listView.removeHeaderView(getView().placeholderView);
                    }
                }
            }
        } else if (networkParam.key == UCServiceMap.UC_TRAVEL_DEL) {
            // Handled like the list reply, except that the view state is not switched, since
            // deleteTravel never sets the loading state.
            TravelResult travelResult = (TravelResult) networkParam.result;
            int code = travelResult.bstatus.code;
            switch (code) {
                case 0:
                    getView().travelResult = travelResult;
                    getView().refreshTravelList();
                    break;
                case 600:// 未登录
                    UCHelper.logout();
                    showToast3(this.getString(R.string.atom_uc_login_lose_efficacy));
                    if (getView() != null) {
                        SchemeDispatcher.sendSchemeForResult(getView(),
                                UCSchemeConstants.UC_SCHEME_LOGIN_WITH_TYPE
                                        + "0", 3);
                    }
                    break;
                default:
                    showDialog(this.getString(R.string.atom_uc_notice), travelResult.bstatus.des);
                    break;
            }
        }
    }
}
