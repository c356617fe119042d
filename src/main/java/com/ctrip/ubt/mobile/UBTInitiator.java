/*
 * Starts the module: it picks the collector and config endpoints from the Environment, then loads
 * and refreshes AgentConfig. It then starts the subsystem manager and the queue services and
 * initializes ContextService. The singleton keeps the chosen environment, the collector GIF URL
 * and a timeout value for other code to read. initialized turns true only after every step in init
 * has run without throwing.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;

import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.service.ContextService;
import com.ctrip.ubt.mobile.service.QueueCleanService;
import com.ctrip.ubt.mobile.service.QueueDumpService;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.util.Logger;

/**
 * UBT模块初始化处理
 */

public class UBTInitiator {

    private static enum InstanceEnum {
        Initiator(new UBTInitiator());

        private UBTInitiator instance;

        private InstanceEnum(UBTInitiator instance) {
            this.instance = instance;
        }
    }

    public static UBTInitiator getInstance() {
        return InstanceEnum.Initiator.instance;
    }

    private UBTInitiator() {
        initialized = false;
        timeoutMillis = 0;
    }

    private boolean initialized;
    /**
     * Starts at 0 and changes only through setTimeoutMillis; init never sets it.
     */
    private long timeoutMillis;

    private String gifUrl;

    private Environment environment;

    /**
     * Any Throwable is logged and swallowed, so initialized stays false while fields set before
     * the failure keep their values; a null env, for example, sets the non-PRD gif URL and then
     * throws in the switch of getConfigUrl.
     */
    public void init(Context context, boolean isDebug, Environment env) {
        try {
            this.environment = env;
            setGifUrl(env);
            String configUrl = getConfigUrl(env);
            // AgentConfig gets its context and URL here, before initSubsystems calls refresh on
            // it.
            AgentConfig.getInstance().init(context, configUrl);
            initSubsystems();

            initQueueServices(context);

            ContextService.getInstance().init(context);
            initialized = true;

        } catch (Throwable t) {
            Logger.log("UBTMobileAgent", t.getMessage(), t);
        }
    }

    private void initQueueServices(Context context) {
        // The application context is passed rather than the caller's context, and storage is set
        // up before the dump and clean services start.
        QueueStorageService.init(context.getApplicationContext());
        QueueDumpService.getInstance().start();
        QueueCleanService.getInstance().start();
    }

    private void initSubsystems() {
        AgentConfig.getInstance().refresh();
        SubsystemManager.getInstance().start();
    }

    private String getConfigUrl(Environment env) {
        String configUrl;
        // Only PRD selects the first URL; UAT and any other environment get the same second URL.
        switch (env) {
            case PRD:
                configUrl = "https://config.example/restapi/soa2/10290/GetConfigData.json?category=ubt-android";
                break;
            case UAT:
                configUrl = "http://gateway.uat.example/restapi/soa2/10290/GetConfigData.json?category=ubt-android";
                break;
            default:
                configUrl = "http://gateway.uat.example/restapi/soa2/10290/GetConfigData.json?category=ubt-android";
                break;
        }
        return configUrl;
    }

    private void setGifUrl(Environment env) {
        if (env == Environment.PRD) {
            gifUrl = "http://collector.example/bf.gif";
        } else {
            gifUrl = "http://collector.uat.example/bf.gif";
        }
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
