/*
 * Holds the settings for one log instance: its identifying keys, a local on/off switch, and two
 * UbcConfigData copies. One copy holds local defaults and the other is replaced by the server
 * response. The constructor creates a random session id, fills in the defaults, then starts an
 * asynchronous request for the server config. The getters for the poll period and the limits use a
 * server value only when it is above zero and otherwise fall back to the default, so they give
 * usable values before the server answers or after it fails.
 */
package com.lantalio.atom.train.common.log;

import com.lantalio.atom.train.common.log.protocol.LogProtocolCallback;
import com.lantalio.atom.train.common.log.protocol.UserLogConfigProtocol;

import java.util.ArrayList;
import java.util.UUID;

public class TAConfigure {

    /**
     * 服务端config
     */
    public UserLogConfigProtocol.Result.UbcConfigData serverConfig = new UserLogConfigProtocol.Result.UbcConfigData();

    /**
     * 本地log开关
     */
    public boolean enabledLog = true;


    public String token = "";

    public String appKey = "";

    public String bussinessKey = "";

    public String innerCat = "";


    /**
     * 本地默认配置
     */
    public UserLogConfigProtocol.Result.UbcConfigData defaultConfig = new UserLogConfigProtocol.Result.UbcConfigData();

    protected String sessionId;

    public TAConfigure(String token, String bussinessKey, String appKey, String innerCat) {
        this.token = token;
        this.bussinessKey = bussinessKey;
        this.appKey = appKey;
        this.innerCat = innerCat;

        sessionId = UUID.randomUUID().toString();
        // Defaults must be in place before any getter runs, because fetchServerConfig only
        // replaces serverConfig later, inside its callback.
        initDefaultConfig();
        fetchServerConfig();
    }

    private void initDefaultConfig() {

        defaultConfig.maxFailLogsStack = 210;
        defaultConfig.maxLogsStack = 30;
        defaultConfig.pollerTime = 60; // 60秒

    }

    public void setEnabledLog(boolean enabledLog){
        this.enabledLog = enabledLog;
    }

    public boolean isEnabledLog() {
        return enabledLog;
    }

    /**
     * 异步请求服务端配置
     */
    private void fetchServerConfig() {
        UserLogConfigProtocol protocol = new UserLogConfigProtocol();
        protocol.getParam().appKey = appKey;
        protocol.request(null, new LogProtocolCallback<UserLogConfigProtocol>() {

            @Override
            public void onSuccess(UserLogConfigProtocol request) {
                if (request.getResultCode() == 0) {
                    // Replaces the whole server config object. Only a result code of 0 counts as
                    // success, so other codes and errors keep the previous config.
                    serverConfig = request.getResult().data; // 请求成功更新服务端配置
                }
            }

            @Override
            public void onError(UserLogConfigProtocol request) {
                super.onError(request);
            }
        });
    }

    public long getTimerPeriod() {
        // Converts seconds to milliseconds. With no positive server value, the default of 60 gives
        // 60000.
        return 1000 * (serverConfig.pollerTime > 0 ? serverConfig.pollerTime : defaultConfig.pollerTime);
    }

    public int getNeedMaxCount() {
        return serverConfig.maxLogsStack > 0 ? serverConfig.maxLogsStack : defaultConfig.maxLogsStack;
    }

    public int getFailMaxCount() {
        return serverConfig.maxFailLogsStack > 0 ? serverConfig.maxFailLogsStack : defaultConfig.maxFailLogsStack;
    }

    /**
     * Read only from the server config, with no default fallback, unlike the other getters.
     */
    public ArrayList<String> getKeyNodes() {
        return serverConfig.keyNodes;
    }

}
