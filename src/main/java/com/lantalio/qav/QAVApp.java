/*
 * Configures and starts monitoring at application level. init stores a page-name finder, builds
 * one of two Configuration classes and passes it to QAVCaptureStarter, then wires a module-monitor
 * service and a logger for failed sends. Both configurations read vid, cid, pid and release status
 * from the global environment service of BridgeManager and differ only in the sender they create.
 * The network switch here is read by QAV.upload on its worker thread.
 */
package com.lantalio.qav;

import android.app.Activity;
import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.bridge.BridgeManager;
import com.lantalio.qav.bridge.ModuleMonitorService;
import com.lantalio.qav.module.logger.Timber;
import com.lantalio.qav.module.proxy.ProxyManager;
import com.lantalio.qav.thirdparty.TPConfiguration;
import com.lantalio.qav.uelog.DefaultSender;
import com.lantalio.qav.uelog.IPageNameFinder;
import com.lantalio.qav.uelog.QAVSender;
import com.lantalio.qav.uelog.QunarSender;
import com.lantalio.qav.utils.CommonParamUtils;
import com.lantalio.qav.utils.EventLogUtils;
import com.lantalio.tools.AppUtils;
import com.lantalio.tools.send.QSendFailedLogger;

import org.json.JSONObject;

public class QAVApp extends QApplication {

    // final
    private static final QAVApp INSTANCE = new QAVApp();

    /**
     * volatile because the host writes it and QAV's worker thread reads it in upload.
     */
    private volatile boolean canUseNetwork = true;

    private IPageNameFinder pageNameFinder;

    public static QAVApp getInstance() {
        return INSTANCE;
    }

    /**
     * The finder is stored before tracking starts. The context argument only feeds the AppUtils
     * check; both configurations get QApplication.getContext(). QAVCaptureStarter starts only
     * once, so a second init does not reconfigure it.
     */
    public void init(Context context, IPageNameFinder pageNameFinder) {
        this.pageNameFinder = pageNameFinder;
        if(AppUtils.isQunarApp(context)){
            QAVCaptureStarter.startWithConfiguration(new SpiderAlexConfigure(QApplication.getContext()));
        }else {
            QAVCaptureStarter.startWithConfiguration(new SpiderOtherConfigure(QApplication.getContext()));
        }

        // The anonymous service passed in returns null from getInstance and only logs in
        // onQAVCreate; both methods are called right after.
        ModuleMonitorService monitorService = ProxyManager.getInstance().getProxyService(ModuleMonitorService.class, new ModuleMonitorService() {

            @Override
            public Object getInstance() {
                return null;
            }

            @Override
            public void onQAVCreate() {
                Timber.i("Default ModuleMonitorService onQAVCreate()");
            }
        });
        monitorService.getInstance();
        monitorService.onQAVCreate();
        // Each failed-send record is forwarded as an event log named "PT-LOG-failedLog".
        QSendFailedLogger.getInstance().setLogger(new QSendFailedLogger.IFailedLogger() {
            @Override
            public void log(JSONObject object) {
                EventLogUtils.eventLog(QApplication.getContext(), "PT-LOG-failedLog", object);
            }
        });
    }

    public void init(Context context) {
        // Names a page by the activity's fully qualified class name and ignores
        // isDoubleFingerBack.
        init(context, new IPageNameFinder() {
            @Override
            public String getPageName(Activity activity, boolean isDoubleFingerBack) {
                return activity.getClass().getName();
            }
        });
    }

    public void setIdsGeneratorForStandApp(TPConfiguration.IIdsGeneratorV2 mIdsGeneratorForStandApp){
        TPConfiguration.getInstance(QApplication.getContext())
                .setIdsGenerator(mIdsGeneratorForStandApp);
    }
    public IPageNameFinder getPageNameFinder() {
        return pageNameFinder;
    }

    /**
     * 业务方结合自己的业务需求，来设置当前的数据网络是否可用
     */
    public void setCanUseNetwork(boolean canUse) {
        // Passing true reinitialises the server time on every such call; false only makes upload
        // skip sending.
        canUseNetwork = canUse;
        if (canUse) {
            CommonParamUtils.initServerTime();
        }
    }

    public boolean canUseNetwork(){
        return canUseNetwork;
    }



    /**
     * Identical to SpiderOtherConfigure except for the sender type it creates.
     */
    static class SpiderAlexConfigure extends SpiderOtherConfigure{

        public SpiderAlexConfigure(Context context) {
            super(context);
        }

        @Override
        public QAVSender sender() {
            return new QunarSender();
        }
    }

    static class SpiderOtherConfigure implements QAVCaptureStarter.Configuration{

        Context mContext;
        public SpiderOtherConfigure(Context context){
            mContext = QAVCaptureStarter.getSafeContext(context);
        }
        @Override
        public String vid() {
            // Each call queries the environment service again; ConfigurationHolder calls it once
            // and keeps the result.
            return BridgeManager.getInstance().getGlobalEnvService().getVid();
        }

        @Override
        public String cid() {
            return BridgeManager.getInstance().getGlobalEnvService().getCid();
        }

        @Override
        public String pid() {
            return BridgeManager.getInstance().getGlobalEnvService().getPid();
        }

        @Override
        public QAVSender sender() {
            // Returns a new sender on each call.
            return new DefaultSender();
        }

        @Override
        public boolean isDebug() {
            // Non-release builds count as debug, so QAVCaptureStarter plants a DebugTree for them.
            return !BridgeManager.getInstance().getGlobalEnvService().isRelease();
        }

        @Override
        public Context globalContext() {
            return mContext;
        }
    }

}
