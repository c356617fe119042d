/*
 * Decides whether the candidate (候补) feature should be shown. It joins two asynchronous inputs,
 * server IP filter data and the current city, with a server switch, an AB test and the account's
 * faceIdentified flag. initialize starts both fetches and subscribes to "userDataUpdated". Each
 * fetch completion sets its done flag and calls getCanShowCandidate, which notifies the listener
 * only when both flags are set and otherwise restarts whichever fetch is still missing. The
 * ipRequesting and locationRequesting flags stop a second request while one is in flight, and
 * destroy removes the event subscription.
 */
package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.TrainIpFilterProtocol;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class CandidateIPManager implements EventManager.OnEventObserver {

    private static final String TAG = "CandidateIPManager";
    private static CandidateIPManager mInstance = new CandidateIPManager();
    private CandidateIPManager.OnCandidateIPListener ipListener;
    private TrainIpFilterProtocol.Result.IpFilterData mIpFilterData = new TrainIpFilterProtocol.Result.IpFilterData();
    private HyBridgeManager.Account mAccount = new HyBridgeManager.Account();
    /**
     * The IP flag is set when an attempt finishes, not only on success: onEnd sets it even after
     * an error.
     */
    private boolean fetchingIPDone = false;
    private boolean fetchingCityDone = false;
    /**
     * Stays empty until a location succeeds; while it is empty, fetchGPSDataIfNeeded asks
     * LocationManager again.
     */
    private String mCity = "";
    private boolean ipRequesting = false;
    private boolean locationRequesting = false;

    private CandidateIPManager() {
    }

    public static CandidateIPManager getInstance() {
        return mInstance;
    }

    public void initialize() {
        QLog.d(TAG, "initialize");
        fetchIPIfNeeded();
        fetchGPSDataIfNeeded();
        EventManager.getInstance().regist("userDataUpdated", this);
    }

    /**
     * 从服务端获取IP数据 用于判断是否支持候补
     */
    private void loadIpFromNet() {
        QLog.d(TAG, "<<< TrainIpFilterProtocol loadIpFromNet");
        if (ipRequesting) {
            return;
        }
        ipRequesting = true;
        TrainIpFilterProtocol protocol = new TrainIpFilterProtocol();
        protocol.request(null, new ProtocolCallback<TrainIpFilterProtocol>() {
            public void onSuccess(TrainIpFilterProtocol protocol) {
                if (protocol.getResultCode() == 0) {
                    TrainIpFilterProtocol.Result.IpFilterData data = protocol.getResult().data;
                    QLog.d(TAG, "<<< TrainIpFilterProtocol , data = " + ConvertUtil.objToStr(data));
                    // Data without an ip is discarded, so mIpFilterData keeps its previous value
                    // and a later fetchIPIfNeeded requests again.
                    if (!StringUtil.isEmpty(data.ip)) {
                        mIpFilterData = data;
                        if (mIpFilterData.supportCandidate) {
                            QAVLogManager.upload("CandidateIPManager_result_supportCandidate");
                            WatcherManager.sendMonitor("CandidateIPManager_result_supportCandidate");
                        } else {
                            QAVLogManager.upload("CandidateIPManager_result_not_supportCandidate");
                            WatcherManager.sendMonitor("CandidateIPManager_result_not_supportCandidate");
                        }
                    }

                }

            }

            public void onError(TrainIpFilterProtocol protocol) {
                super.onError(protocol);
                QLog.e(TAG, "<<< TrainIpFilterProtocol error");
            }

            public void onEnd(TrainIpFilterProtocol protocol) {
                super.onEnd(protocol);
                QLog.d(TAG, "<<< TrainIpFilterProtocol onEnd");
                // Clears the in-flight flag and marks the IP step done whatever the outcome, then
                // re-evaluates.
                ipRequesting = false;
                fetchingIPDone = true;
                getCanShowCandidate();
            }
        });
    }

    /**
     * 从GPS获取定位数据
     */
    private void getGPSData() {
        // Uses the cached city when LocationManager reports both the city name and the GPS fix as
        // valid; otherwise a one-shot listener waits for a new location.
        if (LocationManager.getInstance().checkCityNameValid() && LocationManager.getInstance().checkGPSValid()) {
            mCity = LocationManager.getInstance().getLocation();
            QLog.d(TAG, "get city data from cache >>> city =" + mCity);
            fetchingCityDone = true;
            getCanShowCandidate();
        } else {
            QLog.d(TAG, " >>> registLocationListener <<< ");
            if (locationRequesting) {
                return;
            }
            locationRequesting = true;
            LocationManager.getInstance().registLocationListener(new LocationManager.LocationObser() {
                public void onLocationChanged(int status, String city) {
                    // Statuses 3 and 5 leave the listener registered to wait for a later callback.
                    // Any other status ends the request and unregisters the listener, but only
                    // status 1 records the city and marks the step done; after any other status
                    // the next re-evaluation starts a new location request.
                    if (status != 3 && status != 5) {
                        locationRequesting = false;
                        if (status == 1) {
                            mCity = LocationManager.getInstance().getLocation();
                            QLog.d(TAG, "observe gps_success city =" + mCity);
                            fetchingCityDone = true;
                            getCanShowCandidate();
                        }
                        LocationManager.getInstance().unregistLocationListener(this);
                    }
                }
            });
            LocationManager.getInstance().startLocation();
        }

    }

    /**
     * 最终判断是否需要显示候补
     */
    private void getCanShowCandidate() {
        mAccount = HyBridgeManager.getInstance().getAccount();
        QLog.d(TAG, "fetch result >>>  fetchingCityDone =" + fetchingCityDone + ", fetchingIPDone =" + fetchingIPDone + ", Account = " + JSON.toJSONString(mAccount));
        // The tag is needed when there is no account or the account is not face-identified.
        boolean needShowTag = (mAccount != null && !mAccount.faceIdentified) || mAccount == null;
        if (fetchingCityDone && fetchingIPDone) {
            QLog.d(TAG, "fetch all done >>> CandidateSwitchIsOpen = " + ServerConfigManager.getInstance().isOpen("switch.show.candidateFunction") + ", " + "supportCandidate=" + mIpFilterData.supportCandidate + ", isCityAvailableForCandidate = "
                    + isCityAvailableForCandidate() + ", isPlanB = " + ABTestManager.getInstance().isPlanB("190702_cr_cp_HBID"));
            // The server switch must be on; then either the city passes the blacklist and the IP
            // supports candidates, or the AB test is plan B. The listener gets this value ANDed
            // with needShowTag, so plan B skips the city and IP checks but not the switch or the
            // face check.
            boolean show = ServerConfigManager.getInstance().isOpen("switch.show.candidateFunction") && (isCityAvailableForCandidate() && mIpFilterData.supportCandidate || ABTestManager.getInstance().isPlanB("190702_cr_cp_HBID"));
            if (ipListener != null) {
                QLog.d(TAG, "onCandidateIPComplete >>> show = " + show + ", needShowTag = " + needShowTag);
                ipListener.onCandidateIPComplete(show && needShowTag);
            }
        } else {
            // Restarts only the missing fetches; the in-flight flags stop these calls from sending
            // duplicate requests.
            if (!fetchingCityDone) {
                QLog.d(TAG, " >>> continue to fetch city data <<< ");
                fetchGPSDataIfNeeded();
            }

            if (!fetchingIPDone) {
                QLog.d(TAG, " >>> continue to fetch ip data <<< ");
                fetchIPIfNeeded();
            }
        }
    }

    /**
     * 根据城市黑名单判断是否支持候补
     *
     * @return true 支持 false 不支持
     */
    private boolean isCityAvailableForCandidate() {
        String jsonConfig = ServerConfigManager.getInstance().getServerConfig("json.rn.candidateCityBlackList");
        QLog.d(TAG, "black list config >>> " + jsonConfig);
        // Without any config, every city is allowed.
        if (!TextUtils.isEmpty(jsonConfig)) {
            JSONObject json = ConvertUtil.strToJson(jsonConfig);
            boolean useBlackList;
            // The default list holds "北京" and useBlackList defaults to true; both apply when the
            // config does not parse or lacks useBlackList. When that key is present, blackList
            // comes from the config and may be absent.
            JSONArray blackList = new JSONArray();
            blackList.add("北京");
            if (json != null && json.containsKey("useBlackList")) {
                useBlackList = json.getBooleanValue("useBlackList");
                blackList = json.getJSONArray("blackList");
            } else {
                useBlackList = true;
            }

            List<String> blackLists = blackList == null ? new ArrayList<String>() : new ArrayList(JSONArray.parseArray(blackList.toJSONString(), String.class));
            // The city is allowed when the blacklist is switched off, empty, or does not contain
            // mCity; for example, a config of "{}" keeps the default list, so a city of "北京"
            // returns false.
            return !useBlackList || ArrayUtil.isEmpty(blackList) || !blackLists.contains(mCity);
        }
        return true;
    }


    /**
     * 拉取IP信息
     */
    private void fetchIPIfNeeded() {
        // An empty ip means no usable IP data has arrived yet.
        if (StringUtil.isEmpty(mIpFilterData.ip)) {
            QLog.d(TAG, ">>> loadIpFromNet <<<");
            loadIpFromNet();
        } else {
            QLog.d(TAG, ">>> already has IPData <<<");
            fetchingIPDone = true;
            getCanShowCandidate();
        }
    }

    /**
     * 拉取GPS定位信息
     */
    private void fetchGPSDataIfNeeded() {
        if (StringUtil.isEmpty(mCity)) {
            QLog.d(TAG, ">>> getGPSData <<<");
            getGPSData();
        } else {
            QLog.d(TAG, ">>> already has GPSData <<<");
            fetchingCityDone = true;
            getCanShowCandidate();
        }
    }

    public void setOnCandidateIPListener(CandidateIPManager.OnCandidateIPListener ipListener) {
        QLog.d(TAG, ">>> setOnCandidateIPListener", new Object[]{ipListener});
        // Replaces any previous listener; a listener set after both fetches finished hears nothing
        // until the next re-evaluation, such as a userDataUpdated event.
        this.ipListener = ipListener;
    }

    public boolean onEventChanged(String sender, String event, Object data) {
        if ("userDataUpdated".equals(event)) {
            QLog.d(TAG, ">>> user_data_updated_event <<< " + JSON.toJSONString(data));

            // Re-reads the account, so a change in face identification updates the result sent to
            // the listener.
            getCanShowCandidate();
        }
        return false;
    }

    public void destroy() {
        EventManager.getInstance().unregist("userDataUpdated", this);
    }

    public interface OnCandidateIPListener {
        void onCandidateIPComplete(boolean show);
    }
}
