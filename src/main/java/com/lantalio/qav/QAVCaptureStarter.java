/*
 * Validates a Configuration once and uses it to start QAV. startWithConfiguration builds the
 * single instance: the constructor copies every value into a ConfigurationHolder, checkForThrows
 * rejects empty ids or a null context, and startTrace pushes pid, cid, vid and sender into QAV
 * before calling QAV.startTrace. EasyConfiguration is a base for callers that supply only cid and
 * pid.
 */
package com.lantalio.qav;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantalio.core.basectx.activity.BaseTouchEventDispatcher;
import com.lantalio.qav.module.logger.Timber;
import com.lantalio.qav.uelog.DefaultSender;
import com.lantalio.qav.uelog.QAVSender;
import com.lantalio.qav.uelog.QavTouchEventLogStrategyManager;
import com.lantalio.qav.utils.Since;
import com.lantalio.tools.AppUtils;

@Since(atomVersion = 16, compileVersion = "4.0.8")
public class QAVCaptureStarter {

    /**
     * True only after the first configuration has passed validation and startTrace.
     */
    private static boolean isInit;
    private static QAVCaptureStarter instance;

    private Configuration mConfiguration;

    /**
     * Only the first successful call uses its configuration; later ones return the existing
     * instance. If construction or startTrace throws, instance stays null and isInit false, so the
     * next call tries again.
     */
    public static QAVCaptureStarter startWithConfiguration(Configuration configuration) {
        if (instance == null) {
            synchronized (QAVCaptureStarter.class) {
                if (instance == null) {
                    instance = new QAVCaptureStarter(configuration).startTrace();
                    isInit = true;
                }
            }
        }
        return instance;
    }

    private QAVCaptureStarter(Configuration configuration) {
        // Each value is read once, so sender() is called once and later changes in the source
        // configuration are not seen.
        mConfiguration = new ConfigurationHolder(configuration);
        checkForThrows();
    }

    public static boolean isInit() {
        return isInit;
    }

    void checkForThrows() {
        String pid = mConfiguration.pid();
        String cid = mConfiguration.cid();
        String vid = mConfiguration.vid();
        Context context = mConfiguration.globalContext();

        // TextUtils.isEmpty treats null and "" alike, so either one fails.
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(vid)) {
            throw new IllegalArgumentException("pid & cid & vid \u4e0d\u80fd\u4e3a\u7a7a!");
        }

        if (context == null) {
            throw new IllegalArgumentException("context \u4e0d\u80fd\u4e3a\u7a7a!");
        }

    }

    /**
     * The setters must run before QAV.startTrace, which throws when no vid is set; setVid also
     * throws for a vid containing "_".
     */
    QAVCaptureStarter startTrace() {
        Configuration conf = mConfiguration;
        boolean debug = conf.isDebug();
        QAV initializer = QAV.make(conf.globalContext());

        initializer.setPid(conf.pid(), conf.cid());
        initializer.setVid(conf.vid());
        initializer.setSender(conf.sender());
        // A debug configuration plants a DebugTree, which also makes QAV.isDebug true; null yields
        // a silent tree.
        initializer.startTrace(debug ? new Timber.DebugTree() : null);

        // 在去哪儿 app 中注册触摸事件日志的消费者
        if(AppUtils.isQunarApp(QAVApp.getContext())){
            // The consumer is added before lockAddConsumer is called on the dispatcher.
            BaseTouchEventDispatcher.getInstance().addTouchEventConsumer(QavTouchEventLogStrategyManager.getInstance().touchEventConsumer());
            BaseTouchEventDispatcher.getInstance().lockAddConsumer();
        }

        return this;
    }

    /**
     * An Application is returned as is; an Activity yields its application context; null throws
     * NullPointerException; if getApplicationContext returns null the original context is used.
     */
    static Context getSafeContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is empty!");
        }

        if (context instanceof Application) {
            return context;
        }

        Context safeContext = context.getApplicationContext();
        if (safeContext != null) {
            return safeContext;
        }

        return context;
    }

    /**
     * Thrown by EasyConfiguration when the default vid cannot be read.
     */
    public static class QAVConfigurationException extends IllegalArgumentException {

        public QAVConfigurationException(String s) {
            super(s);
        }
    }

    public interface Configuration {

        /**
         * 返回app的vid
         */
        String vid();

        /**
         * 返回app的cid
         */
        String cid();

        /**
         * 返回app的pid
         */
        String pid();

        /**
         * 返回QAVSender，该类负责最后的发送工作
         */
        QAVSender sender();

        boolean isDebug();

        Context globalContext();
    }

    static class ConfigurationHolder implements Configuration {

        private Context context;
        private boolean isDebug;
        private String vid;
        private String cid;
        private String pid;
        private QAVSender sender;

        /**
         * Private, so only QAVCaptureStarter creates holders; the fields are never reassigned
         * afterwards.
         */
        private ConfigurationHolder(Configuration conf) {
            vid = conf.vid();
            cid = conf.cid();
            pid = conf.pid();
            isDebug = conf.isDebug();
            context = conf.globalContext();
            sender = conf.sender();
        }

        @Override
        public String vid() {
            return vid;
        }

        @Override
        public String cid() {
            return cid;
        }

        @Override
        public String pid() {
            return pid;
        }

        @Override
        public QAVSender sender() {
            return sender;
        }

        @Override
        public boolean isDebug() {
            return isDebug;
        }

        @Override
        public Context globalContext() {
            return context;
        }
    }

    /**
     * 简易配置：vid 取 versionCode，使用默认 sender，不开启调试
     */
    public static abstract class EasyConfiguration implements Configuration {

        private Context mContext;

        public EasyConfiguration(Context context) {
            // Stored as the application context where possible, see getSafeContext.
            mContext = getSafeContext(context);
        }

        @Override
        public String vid() {
            // Recomputed on every call, though ConfigurationHolder calls it only once.
            return defaultVid();
        }

        @Override
        public QAVSender sender() {
            return new DefaultSender();
        }

        @Override
        public final boolean isDebug() {
            return false;
        }

        @Override
        public Context globalContext() {
            return mContext;
        }

        private String defaultVid() {
            // Returns versionCode as a string. A missing package is logged and turned into
            // QAVConfigurationException, which ends startup in the ConfigurationHolder
            // constructor.
            try {
                return String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 16384).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e, "init vid with default mode failure!");
            }

            throw new QAVConfigurationException("get default vid failure!");
        }

        @Override
        public abstract String cid();

        @Override
        public abstract String pid();
    }
}
