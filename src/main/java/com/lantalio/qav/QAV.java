/*
 * Keeps one process-wide tracing instance built from an application context. The constructor
 * starts a background looper thread, prepares the private upload directory and removes an older
 * upload folder. Callers must set a vid before startTrace, which compares it with the stored vid
 * to choose new run, install or upgrade, renames timestamp-named log files on install, plants a
 * logging tree, tries to activate an optional monitoring module by reflection and registers
 * activity lifecycle callbacks. upload posts work to that same background handler, which sends the
 * upload directory through the shared sender. Static fields hold the context, ids, vid and limits
 * so that static getters can read them.
 */
package com.lantalio.qav;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lantalio.qav.check.ExceptionFinder;
import com.lantalio.qav.core.WatchMan;
import com.lantalio.qav.module.lifecycle.LifecycleCreator;
import com.lantalio.qav.module.logger.Timber;
import com.lantalio.qav.protocol.ProtocolGenerator;
import com.lantalio.qav.uelog.DefaultSender;
import com.lantalio.qav.uelog.LooperSenderWrapper;
import com.lantalio.qav.uelog.MyViewBinder;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.qav.uelog.QAVSender;
import com.lantalio.qav.utils.Since;
import com.lantalio.tools.send.ILogSender;
import com.lantalio.tools.send.QunarLogSenderDecorator;

import java.io.File;
import java.io.FilenameFilter;

public class QAV {

    /**
     * Guards startTrace so its setup runs at most once for the instance.
     */
    private boolean isStarted = false;

    /**
     * Stays NEW unless startTrace finds that the stored vid differs from the current one; it then
     * becomes INSTALL when the stored vid is "-1" and UPGRADE otherwise.
     */
    private ProtocolGenerator.StartType startType = ProtocolGenerator.StartType.NEW;
    private static Context mContext;

    /**
     * Filled lazily by getUploadDir; package-private so that the upload task can read the path
     * directly.
     */
    static String tempDir;
    private static String cid = "";
    private static String pid = "";

    public static int MAX_UPLOAD_COUNT = 100;
    public static int UELOG_UPLOAD_COUNT = 9;

    private static boolean debug;
    public static long DEBUG_CLICK_TIME;
    private static String currentVid = "";

    public static String getCid() {
        return cid;
    }

    public static String getPid() {
        return pid;
    }

    /**
     * ExceptionFinder is notified before the ids are stored; returning this allows chained setup
     * calls.
     */
    public QAV setPid(String pid, String cid) {
        ExceptionFinder.getInstance().setPid();
        QAV.pid = pid;
        QAV.cid = cid;
        return this;
    }
    public void setSender(QAVSender qavSender) {
        ExceptionFinder.getInstance().setSender();
        // A null sender is ignored, so the existing sender, or the default one created later,
        // stays in use.
        if (qavSender != null) {
            INSTANCE.sender = qavSender;
        }
    }

    private ILogSender sender;

    /**
     * Creates a DefaultSender if none was set, then wraps whatever sender is present in a
     * LooperSenderWrapper inside the decorator. The instanceof check stops later calls from
     * wrapping it twice: after setSender(s), the first call turns s into decorator(wrapper(s)),
     * and later calls return that same object. This reads INSTANCE, so make must have run first.
     */
    public static ILogSender getSender() {
        if (INSTANCE.sender == null) {
            synchronized (QAV.class) {
                if (INSTANCE.sender == null) {
                    INSTANCE.sender = new DefaultSender();
                }
            }
        }
        if (!(INSTANCE.sender instanceof QunarLogSenderDecorator)) {
            synchronized (QAV.class) {
                if (!(INSTANCE.sender instanceof QunarLogSenderDecorator)) {
                    INSTANCE.sender = new QunarLogSenderDecorator(new LooperSenderWrapper(INSTANCE.sender));
                }
            }
        }
        return INSTANCE.sender;
    }

    private HandlerThread mWorkLooper;
    private Handler mWorkHandler;

    public Handler getMWorkHandler() {
        return mWorkHandler;
    }

    public static void setLogC(int logsCount, int maxUploadLogsCount ) {
        // Both limits change together only when 0 <= logsCount <= maxUploadLogsCount. For example,
        // (9, 100) is accepted, while (120, 100) or (-1, 100) leave both values unchanged.
        if (logsCount > -1 && logsCount <= maxUploadLogsCount) {
            UELOG_UPLOAD_COUNT = logsCount;
            MAX_UPLOAD_COUNT = maxUploadLogsCount;
        }
    }

    public String getUploadDir() {
        // Needs mContext, so make must have run first. If getFilesDir throws, the path is built by
        // hand from the package name, and the directory is created the first time it is resolved.
        if (tempDir == null) {
            try {
                tempDir = mContext.getFilesDir().getAbsolutePath() + File.separator + "qav";
            } catch (Exception e) {
                tempDir = "/data/data/" + mContext.getPackageName() + "/files/qav";
            }
            if (!new File(tempDir).exists()) {
                new File(tempDir).mkdirs();
            }
        }
        return tempDir;
    }

    public static Context getContext(){
        return mContext;
    }
    private static QAV INSTANCE;

    /**
     * 提供全局唯一的实例，需要一个context来执行必要的初始化操作
     * 该context会被持有，但是仅限于application级别
     *
     * @param context application(切勿使用activity)
     * @return QAV
     */
    public static QAV make(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument.
        if (INSTANCE == null) {
            synchronized (QAV.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QAV(context);
                }
            }
        }
        return INSTANCE;
    }

    private QAV(Context cx) {
        // mContext must be set before getUploadDir is called below, because that method reads it.
        mContext = cx;
        mWorkLooper = new HandlerThread("QAV");
        mWorkLooper.start();
        mWorkHandler = new InnerHandler(mWorkLooper.getLooper());
        getUploadDir();

        //delete the pre-version upload dir
        try {
            // Removes the direct children first and then the folder itself. Any exception is only
            // logged, so construction still finishes.
            File file = new File("/data/data/" + cx.getPackageName() + "/files/uelog");
            if (file.exists()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        child.delete();
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            Timber.e("delete old uelog file failed");
        }
    }

    public void startTrace() {
        startTrace(null);
    }

    /**
     * 是否开启调试
     *
     * @return
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * 通过setVid来设置vid
     *
     * @param vid 应用的vid
     */
    @Since(atomVersion = 15, compileVersion = "4.0.6")
    public void setVid(String vid) {
        // Rejecting underscores keeps the vid separable from the timestamp in the "v<vid>_<name>"
        // file names that startTrace builds.
        if (vid.contains("_")) {
            throw new RuntimeException("vid can not contain _ ");
        }
        ExceptionFinder.getInstance().setVid();
        QAV.currentVid = vid;
    }

    /**
     * 使用versionCode作为vid
     */
    @Since(atomVersion = 15, compileVersion = "4.0.6")
    public void setDefaultVid() {
        try {
            // The versionCode becomes the vid as a decimal string. If the package lookup fails, no
            // vid is set, and startTrace will later throw for the missing vid.
            String vid = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
            setVid(vid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取vid，必须先setVid 或者 setDefaultVid
     */
    @Since(atomVersion = 15, compileVersion = "4.0.6")
    public static String getVid() {
        return QAV.currentVid;
    }

    public synchronized void startTrace(Timber.Tree tree) {
        if (isStarted) {
            return;
        }
        isStarted = true;

        // Startup refuses to proceed without a vid. Because isStarted is already true, a later
        // call returns early instead of retrying.
        if (TextUtils.isEmpty(currentVid)) {
            throw  new RuntimeException("\u8c03\u7528 startTrace \u524d\uff0c\u8bf7\u5148\u8c03\u7528 setVid \u6216 setDefaultVid \u65b9\u6cd5\u8bbe\u7f6evid");
        }
        QAVLog trackerDS = QAVLog.getInstance(mContext);
        String lastVid = trackerDS.getLastVid();

        if (!lastVid.equals(currentVid)) {
            Timber.d("this is a cover installation last vid is " + lastVid + ", current vid is " + currentVid + ".");
            /*
             * 覆盖安装,需要迁移
             */
            if ("-1".equals(lastVid)) {
                startType = ProtocolGenerator.StartType.INSTALL;
                // For this one package name, old files are attributed to a fixed vid; otherwise
                // they are labelled with the current vid.
                if ("com.Qunar".equals(mContext.getPackageName())) {
                    lastVid = "60001156";
                } else {
                    lastVid = currentVid;
                }
                File qavDir = new File(getUploadDir());

                File[] files = qavDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // Accepts only names that parse as a positive long: "12345" passes, while
                        // "0", "-5" and "v15_12345" are skipped.
                        try {
                            long ts = Long.parseLong(filename);
                            if (ts > 0L) {
                                return true;
                            }
                            return false;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                });
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        // file.rename
                        Timber.d("find old qav file " + files[i].getName() + " and rename it.");
                        // The file is renamed inside the same directory, so with lastVid "15" the
                        // file "12345" becomes "v15_12345".
                        files[i].renameTo(new File(files[i].getParent() + "/v" + lastVid + "_" + files[i].getName()));
                    }
                }
            } else {// 升级
                startType = ProtocolGenerator.StartType.UPGRADE;
            }
            // The current vid is stored before pop runs with the previous vid, so the next start
            // finds matching vids and keeps startType NEW.
            trackerDS.putLastVid(currentVid);
            trackerDS.pop(lastVid);
        }
        /********* init timber tree ********/
        if (tree == null) {
            // 如果不设置 tree，则认为不打印日志
            tree = new Timber.Tree() {
                @Override
                protected void log(int priority, String tag, String message, Throwable t) {

                }
            };
        } else {
            // 如果设置了debugTree，那么标记为预发环境
            if (tree instanceof Timber.DebugTree) {
                // Nothing in this class resets the flag, so it stays true for the rest of the
                // process.
                debug = true;
            }
        }
        Timber.plant(tree);
        // The check runs after planting so that its error message goes through the chosen tree.
        // versionCheck fails below API level 14.
        if (!versionCheck()) {
            Timber.e("QAV is not support this device which version less than Honeycomb");
            return;
        }

        //启动性能监控模块
        try {
            // Any Throwable, including a missing class, is only logged, and startup continues
            // without that module.
            Class<?> aClass = Class.forName("com.lantalio.qavpm.QAVPMApp");
            aClass.getDeclaredMethod("active").invoke(null);

            Timber.d("qavpm active!");
        } catch (Throwable throwable) {
            Timber.e(throwable, "active failure!");
        }

        /******** init watchman ********/
        try {
            // WatchMan receives the same work handler that upload uses, so its work runs on the
            // QAV thread.
            WatchMan watchMan = new WatchMan(mWorkHandler, new MyViewBinder());
            LifecycleCreator.getInstance(mContext).registerActivityLifecycleCallbacks(watchMan);

            Timber.d("QAV startTrace success!");
        } catch (Throwable throwable) {
            Timber.e(throwable, "startTrace failure");
        }

    }

    public ProtocolGenerator.StartType getStartType() {
        return startType;
    }

    private static class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Times each dispatched message in wall-clock milliseconds and logs the duration.
            long start = System.currentTimeMillis();
            super.dispatchMessage(msg);
            Timber.d("handle message waste %d ms", System.currentTimeMillis() - start);
        }
    }

    public void destroy() {
        if (mWorkLooper != null) {
            // Looper quit drops messages still queued, so pending upload tasks are not run.
            mWorkLooper.quit();
        }
    }

    private boolean versionCheck() {
        if (Build.VERSION.SDK_INT < 14) {
            return false;
        }
        return true;
    }


    public void upload(final boolean isforceSend) {
        // The exception check runs on the calling thread; the rest runs on the work thread.
        ExceptionFinder.getInstance().checkForThrows(mContext);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a connection, or when QAVApp disallows network use, the task returns
                // silently and the files stay for a later upload.
                if(!QAVSender.isNetworkConnected(mContext)){
                    return;
                }
                if (!QAVApp.getInstance().canUseNetwork()) {
                    return;
                }
                if(isforceSend) {
                    // A forced send first calls pop on the log store, before the directory is
                    // inspected.
                    QAVLog dataSource = QAVLog.getInstance(mContext);
                    dataSource.pop();
                }
                File file = new File(getUploadDir());
                String[] names = file.list();
                if (names != null && names.length > 0) {
                    // tempDir is already set because getUploadDir ran just above; nothing is sent
                    // while the directory is empty.
                    QAV.getSender().sendLog(mContext, new File(QAV.tempDir));
                }
            }
        });
    }
}
