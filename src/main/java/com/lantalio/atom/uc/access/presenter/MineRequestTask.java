/*
 * Presenter for the "mine" fragment. It sends five kinds of network request through
 * UCCellDispatcher and routes each response back into the fragment by its service key in
 * onNetworkTask. The main card result and the red-point result are cached on the fragment, and red
 * dots are drawn only when both are present, whichever arrives second. Each request method returns
 * early when no view is attached. The three monitored requests record a start in UCMonitor, and
 * the matching success branch closes it with the same conductor. Every request uses the single
 * inherited request object.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.access.base.UCFragmentPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.UCMineFragment;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.UCMonitor;
import com.lantalio.atom.uc.access.model.response.UCMineLoginResult;
import com.lantalio.atom.uc.access.model.response.UCMyMainCardResult;
import com.lantalio.atom.uc.access.model.response.UCMyTaskResult;
import com.lantalio.atom.uc.access.model.response.UCRedPointShowResult;
import com.lantalio.atom.uc.access.task.TLRequest;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.log.QLog;

/**
 * 我界面逻辑
 */
public final class MineRequestTask extends UCFragmentPresenter<UCMineFragment, UCTravellerParentRequest> {

    public final void requestMyMainCard(){
        if(!hasView()){
            return;
        }
        QLog.v("doRequestMyMainCard");
        // Clearing the cached card first means a red-point response that arrives before the new
        // card is stored but not drawn; the card's success branch then draws it.
        getView().mUCMyMainCardResult = null;
        AbsConductor conductor = UCCellDispatcher.request(this, getView().getTaskCallback(), request, UCCommonServiceMap.UC_MY_MAIN_CARD);
        // The true flag marks the request start. The success branch records the same key with
        // false, plus an update record, against the conductor returned here.
        UCMonitor.getInstance().recordMonitorReq("myNativeFunction", System.currentTimeMillis(), true, conductor);
    }

    public final void requestRedPointShow(){
        if(!hasView()){
            return;
        }
        QLog.v("doRequestRedPointShow");
        // Dropping the old red-point result stops the card's success branch from redrawing stale
        // dots while this request is still in flight.
        getView().mUCRedPointShowResult = null;
        UCCellDispatcher.request(this, getView().getTaskCallback(), request, UCCommonServiceMap.UC_MY_INDEX_REDPOINT);
    }

    public final void requestMyTask(){
        if(!hasView()){
            return;
        }
        QLog.v("doRequestMyTask");
        AbsConductor conductor = UCCellDispatcher.request(this, getView().getTaskCallback(), request, UCCommonServiceMap.UC_MY_INDEX_RECOMMEND);
        UCMonitor.getInstance().recordMonitorReq("myNativeDailyTask", System.currentTimeMillis(), true, conductor);
        // One request feeds two monitor keys, and both are closed together in the recommend
        // success branch.
        UCMonitor.getInstance().recordMonitorReq("myNativeCommon", System.currentTimeMillis(), true, conductor);
    }

    public final void clickRedPoint(String redPointName){
        if(!hasView()){
            return;
        }
        // The name is stored on the shared request object passed below and is not cleared
        // afterwards, so later requests still carry it.
        request.redPointName = redPointName;
        UCCellDispatcher.request(this, getView().getTaskCallback(), request, UCCommonServiceMap.UC_CLICK_REDPOINT);
    }
    public final void requestMineIndex(){
        if(!hasView()){
            return;
        }
        AbsConductor conductor = UCCellDispatcher.request(this, getView().getTaskCallback(), request, UCCommonServiceMap.UC_MINE_INDEX);
        UCMonitor.getInstance().recordMonitorReq("myNativeArea", System.currentTimeMillis(), true, conductor);
    }

    @Override
    public final void onNetworkTask(NetworkParam param) {
        // Responses that arrive after the view has detached are dropped without any callback.
        if(!hasView()){
            return;
        }
        AbsConductor conductor;
        if(UCCommonServiceMap.UC_MY_MAIN_CARD.equals(param.key)){
            UCMyMainCardResult result = (UCMyMainCardResult)param.result;
            conductor = param.conductor;
            // A missing body or missing data reports REQUEST_ERROR to the fragment, the same as a
            // non-zero status.
            if(result == null || result.data == null){
                getView().mainCardRefreshComplete(TLRequest.OnRefreshState.REQUEST_ERROR);
                return ;
            }
            // Only code 0 counts as success; any other status reports an error and leaves the
            // cached card null.
            if(result.bstatus.code == 0){
                UCMonitor.getInstance().recordMonitorReq("myNativeFunction", System.currentTimeMillis(), false, conductor);
                UCMonitor.getInstance().recordMonitorUpdate("myNativeFunction", System.currentTimeMillis(), true, conductor);
                getView().mainCardRefreshComplete(TLRequest.OnRefreshState.REQUEST_COMPLETE);
                // The card is cached before the red-point check, so a red-point response that
                // arrives later sees a non-null card and draws straight away.
                getView().mUCMyMainCardResult = result;
                getView().updateMainCard(result.data, result.data.isLogin, true, conductor);

                // This covers the order where red points returned before the card.
                if(getView().mUCRedPointShowResult != null){
                    getView().updateRedDot(getView().mUCRedPointShowResult);
                }
            } else {
                getView().mainCardRefreshComplete(TLRequest.OnRefreshState.REQUEST_ERROR);
            }
        } else if(UCCommonServiceMap.UC_MY_INDEX_RECOMMEND.equals(param.key)){
            UCMyTaskResult result = (UCMyTaskResult)param.result;
            conductor = param.conductor;
            // A failure here is silent: there is no refresh-complete callback and no monitor
            // record.
            if(result == null || result.data == null){
                return;
            }
            if(result.bstatus.code == 0){
                UCMonitor.getInstance().recordMonitorReq("myNativeDailyTask", System.currentTimeMillis(), false, conductor);
                UCMonitor.getInstance().recordMonitorReq("myNativeCommon", System.currentTimeMillis(), false, conductor);
                UCMonitor.getInstance().recordMonitorUpdate("myNativeDailyTask", System.currentTimeMillis(), true, conductor);
                UCMonitor.getInstance().recordMonitorUpdate("myNativeCommon", System.currentTimeMillis(), true, conductor);
                getView().updateTaskCard(result.data, result.data.isLogin, true, conductor);
            }
        } else if(UCCommonServiceMap.UC_MY_INDEX_REDPOINT.equals(param.key)){
            UCRedPointShowResult result = (UCRedPointShowResult)param.result;
            if(result == null || result.data == null){
                return;
            }
            if(result.bstatus.code == 0){
                // The result is cached even when it is not drawn, so the card's success branch can
                // draw it later.
                getView().mUCRedPointShowResult = result;
                if(getView().mUCMyMainCardResult != null){
                    getView().updateRedDot(result);
                }
            }
        } else if(UCCommonServiceMap.UC_CLICK_REDPOINT.equals(param.key)){
            BaseResult result = param.result;
        } else if(UCCommonServiceMap.UC_MINE_INDEX.equals(param.key)){
            UCMineLoginResult result = (UCMineLoginResult)param.result;
            conductor = param.conductor;
            // Missing data ends the login-area refresh with an error before any status code is
            // read.
            if(result == null || result.data == null){
                getView().mineLoginRefreshComplete(TLRequest.OnRefreshState.REQUEST_ERROR);
                return ;
            }
            if(result.bstatus.code == 0){
                handleLoginResult(result, conductor, true);
            } else if(result.bstatus.code == UCInterConstants.Code.INVALID_LOGIN_STATE_MINE){
                handleLoginResult(result, conductor, false);
            } else {
                getView().mineLoginRefreshComplete(TLRequest.OnRefreshState.REQUEST_ERROR);
            }
        }
    }

    /**
     * Shared by the logged-in and logged-out outcomes. It closes the myNativeArea monitor pair
     * opened in requestMineIndex, marks the refresh complete, then passes the login flag to the
     * fragment.
     */
    private void handleLoginResult(UCMineLoginResult result, AbsConductor conductor, boolean isLogin){
        UCMonitor.getInstance().recordMonitorReq("myNativeArea", System.currentTimeMillis(), false, conductor);
        UCMonitor.getInstance().recordMonitorUpdate("myNativeArea", System.currentTimeMillis(), true, conductor);
        getView().mineLoginRefreshComplete(TLRequest.OnRefreshState.REQUEST_COMPLETE);

        getView().updateLoginInfo(isLogin, result, conductor);
    }
}
