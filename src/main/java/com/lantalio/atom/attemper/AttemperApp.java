/*
 * Starts the scheduling module at application startup. init stores the application context in a
 * static field, runs the ad task at once and queues the rest of setup through
 * QPreExecuteTaskUtils. It then starts the resource and start-watch tasks. The queued initDeferred
 * registers a MessageReceiver for local broadcasts, initializes the database and fills the
 * receiver's task list, timing and logging each step. One eagerly created instance carries the
 * privacy monitor and its flag, which MessageReceiver checks before handling any broadcast.
 */
package com.lantalio.atom.attemper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.attemper.ad.AdTask;
import com.lantalio.atom.attemper.adbacktoast.AdIntentReceiver;
import com.lantalio.atom.attemper.cookie.CookieSyncInitTask;
import com.lantalio.atom.attemper.qp.QpResInitTask;
import com.lantalio.atom.attemper.record.AppStartWatchRecordTask;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.datapip.DataPipStorage;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.db.InitDbTask;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.tools.QPreExecuteTaskUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

import java.lang.reflect.Method;

/**
 * [调度模块app初始化类]
 */
public class AttemperApp
{
	public static final String TAG = "AttemperApp";

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final AttemperApp instance = new AttemperApp();

    /**
     * Set by init and read by callDebug and getContext; it is null until init runs.
     */
    private static Context context;

	public static AttemperApp getInstance()
	{
		return instance;
	}

    private PrivacyMonitor privacyMonitor = new PrivacyMonitor();

    /**
     * Only ever switched on. It must be set before init for QpResInitTask to receive true, and
     * MessageReceiver checks it together with the privacy monitor on every broadcast.
     */
    private boolean needPrivacyMonitor = false;

    public void setNeedPrivacyMonitor() {
        needPrivacyMonitor = true;
    }

    public boolean isNeedPrivacyMonitor() {
        return needPrivacyMonitor;
    }
	
    public void init(final Context context)
	{
        // Keeps the application context rather than the caller's, so the static field does not
        // hold an Activity or other short-lived context.
        AttemperApp.context = context.getApplicationContext();

		QLog.i("attemper-init");

        // The same AdTask instance is handed to initDeferred so that it becomes the first entry of
        // the receiver's task list.
        final AdTask adTask = new AdTask(false);
        adTask.ifAgreedToPrivacyRunTask();
        QLog.i("attemper-adTask-run");

        // 其余初始化延后执行
        QPreExecuteTaskUtils.getInstance().addTask("QAttemper", new QPreExecuteTaskUtils.QPreExecuteTask(){

            @Override
            public void execute() {
                initDeferred(context, adTask);
            }
        });

        // Reads needPrivacyMonitor as it stands at this moment of init.
        new QpResInitTask().init(QApplication.getApplication(), needPrivacyMonitor);
        new AppStartWatchRecordTask().init();
    }
	
    /**
     * Each step is timed with System.currentTimeMillis and the elapsed milliseconds are logged
     * under its own tag.
     */
    private void initDeferred(final Context context, final AdTask adTask) {

        long s = System.currentTimeMillis();
        new CookieSyncInitTask().init();
        QLog.i("attemper-CookieSyncInitTask-WASTE", String.valueOf(System.currentTimeMillis() - s));

        s = System.currentTimeMillis();
        MessageReceiver messReceiver = new MessageReceiver();

		// Registered through LocalBroadcastManager, the receiver sees only in-process broadcasts
		// sent through that manager, for these nine actions.
		IntentFilter intentFilter = new IntentFilter("com.lantalio.spider.MESSAGE_ACTIVITY_ONCREATE");
		intentFilter.addAction(MessageReceiver.MESSAGE_INSTRUCTION_MINFO);
		intentFilter.addAction(MessageReceiver.MESSAGE_ADD_APPIDS_TASK);
		intentFilter.addAction(MessageReceiver.MESSAGE_INSTRUCTION_MINFO_SERVER);
		intentFilter.addAction("com.lantalio.atom.attemper.MESSAGE_MOBILELOGIN_SUCCESS");
		intentFilter.addAction("com.lantalio.atom.alexhome.MESSAGE_MOBILE_QUITAPP");
		intentFilter.addAction(MessageReceiver.MESSAGE_INTENT_SEND_UELOG);
		intentFilter.addAction(MessageReceiver.MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD);
		intentFilter.addAction(MessageReceiver.MESSAGE_ADD_QP_UPDATE_TASK_WHEN_INIT);

		LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(messReceiver, intentFilter);
        QLog.i("attemper-registerReceiver-WASTE", String.valueOf(System.currentTimeMillis() - s));

		s = System.currentTimeMillis();
        InitDbTask.initDB();
        QLog.i("attemper-initDB-WASTE", String.valueOf(System.currentTimeMillis() - s));
        s = System.currentTimeMillis();

        messReceiver.initTasks((Application) context.getApplicationContext(), adTask);
        QLog.i("attemper-initTasks-WASTE", String.valueOf(System.currentTimeMillis() - s));

        s = System.currentTimeMillis();
        callDebug();
        QLog.i("attemper-callDebug-WASTE", String.valueOf(System.currentTimeMillis() - s));

        s = System.currentTimeMillis();
        // Ad intent handling is wired up only when the application package name equals the literal
        // checked here.
        if (context.getApplicationContext().getPackageName().equals("com.Qunar")){
            AdIntentReceiver messRessaver = new AdIntentReceiver((Application) context.getApplicationContext());
            IntentFilter adIntentFilter = new IntentFilter("GO_INTENT_EVENT_FROM_com.Qunar");
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(messRessaver, adIntentFilter);
            IntentFilter screanoff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // Screen-off is a system broadcast, which LocalBroadcastManager does not carry, so the
            // same receiver is also registered on the Context directly.
            context.registerReceiver(messRessaver, screanoff);
        }
        QLog.i("attemper-AdIntentReceiver-WASTE", String.valueOf(System.currentTimeMillis() - s));

        s = System.currentTimeMillis();
		// Called for its side effect; the returned instance is discarded.
		ImageLoader.getInstance(context.getApplicationContext());
        QLog.i("attemper-WASTE", String.valueOf(System.currentTimeMillis() - s));

        // 隐私权限外推开关
        QPermissions.setSwitchFromServer(
                Boolean.parseBoolean(DataPipStorage.getInstance().getDataByID(Config.KEY_DATA_PIP_PERMISSION_DIALOG)));
    }

    /**
     * Returns at once in release builds. Otherwise it loads the debug module class by name, calls
     * its static getInstance and then init with the stored context. Any Throwable, such as
     * ClassNotFoundException, is logged and swallowed, so startup continues.
     */
    public void callDebug() {
        //release 环境不初始化debug模块
        if (GlobalEnv.getInstance().isRelease()) {
            return;
        }
        Class<?> debugApp = null;
        try {
            long s = System.currentTimeMillis();
            debugApp = Class.forName("com.lantalio.atom.debugsetting.QunarDebugApp");
            Method getInstance = debugApp.getDeclaredMethod("getInstance");
            Object debugAppInstance = getInstance.invoke(null);
            Method init = debugApp.getDeclaredMethod("init", Context.class);
            init.invoke(debugAppInstance, context);
            QLog.d("call debug waste : " + (System.currentTimeMillis() - s));
        } catch (Throwable e) {
            QLog.e(e);
        }
    }
    public static Context getContext() {
        return context;
    }

    public PrivacyMonitor getPrivacyMonitor() {
        return privacyMonitor;
    }
}
