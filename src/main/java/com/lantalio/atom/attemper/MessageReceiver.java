/*
 * Receives the module's local broadcasts and keeps a list of Task objects that runs on each
 * activity-create broadcast. initTasks is called from AttemperApp and again on quit-app, and each
 * call rebuilds that list. The activity-create branch runs every valid task with the intent and
 * drops invalid ones. Other actions trigger one-off work, such as an AB test refresh, an app-ids
 * task that also joins the list, updates after login, log upload, the upgrade screen, or a flag
 * for the next rebuild. Nothing is handled while the privacy monitor is required but not
 * confirmed.
 */
package com.lantalio.atom.attemper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.attemper.abtest.ABTestTask;
import com.lantalio.atom.attemper.ad.AdPreloadTask;
import com.lantalio.atom.attemper.ad.AdTask;
import com.lantalio.atom.attemper.appsize.AppSizeTask;
import com.lantalio.atom.attemper.contacts.ContactTask;
import com.lantalio.atom.attemper.datapip.DataPipTask;
import com.lantalio.atom.attemper.geodata.GeoDataTask;
import com.lantalio.atom.attemper.login.AppIdsInitTask;
import com.lantalio.atom.attemper.login.AppIdsTask;
import com.lantalio.atom.attemper.login.LoginTask;
import com.lantalio.atom.attemper.login.PreInstallInfoTask;
import com.lantalio.atom.attemper.login.PushInitTask;
import com.lantalio.atom.attemper.login.model.login.LoginResult;
import com.lantalio.atom.attemper.memory.AppMaxMemoryTask;
import com.lantalio.atom.attemper.mupgrade.MUpgradeActivity;
import com.lantalio.atom.attemper.pubdb.DataBaseUpdateDeal;
import com.lantalio.atom.attemper.pupgrade.CheckUpdateTask;
import com.lantalio.atom.attemper.qp.QpUpdateTask;
import com.lantalio.atom.attemper.record.AppFileDataRecordTask;
import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.qav.QAV;
import com.lantalio.qcookie.QSyncCookieUtil;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.atom.AtomChecker;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageReceiver extends BroadcastReceiver
{
    /**
     * These action strings are added to the IntentFilter in AttemperApp.initDeferred, and a branch
     * below only fires for actions registered there.
     */
    public static final String MESSAGE_INSTRUCTION_MINFO = "com.lantalio.spider.MESSAGE_INSTRUCTION_MINFO";
    public static final String MESSAGE_ADD_APPIDS_TASK   = "com.lantalio.atom.attemeper.MESSAGE_ADD_APPIDS_TASK";
    public static final String MESSAGE_INSTRUCTION_MINFO_SERVER   = "com.lantalio.spider.MESSAGE_INSTRUCTION_MINFO_SERVER";
    public static final String MESSAGE_ADD_QP_UPDATE_TASK_WHEN_INIT   = "com.lantalio.atom.attemeper.MESSAGE_ADD_QP_UPDATE_TASK";

    public static final String MESSAGE_INTENT_SEND_UELOG = "com.lantalio.spider.MESSAGE_INTENT_SEND_UELOG";
	public static final String MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD = "com.lantalio.spider.MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD";

	/**
	 * False until the first initTasks call; it gates the tasks that are added only once per
	 * receiver instance.
	 */
	private boolean initialized;
    /**
     * Set by MESSAGE_ADD_QP_UPDATE_TASK_WHEN_INIT and read only in initTasks. A request arriving
     * after the list is built takes effect at the next rebuild, such as on quit-app.
     */
    private boolean qpUpdateRequested;

    /**
     * Tasks run in insertion order on each activity-create broadcast.
     */
    private ArrayList<Task> tasks = new ArrayList<Task>();
    /**
     * 添加task 任务
     * @param task
     */
    public void addTask(Task task){
        if(task != null){
            tasks.add(task);
        }
    }

    /**
     * 初始化任务列表
     */
    public void initTasks(Application application,AdTask adTask){
        // Clearing first makes a rebuild replace the list, including any AppIdsTask appended by a
        // broadcast.
        tasks.clear();

        //广告调度
        tasks.add(adTask);
        //登陆
        tasks.add(new LoginTask());
        tasks.add(new AppIdsInitTask());
        if(QunarUtils.isPreInstall()){
            //预安装信息
            tasks.add(new PreInstallInfoTask());
        }
        //闪屏页广告预加载
        tasks.add(new AdPreloadTask());
        //初始化推送服务
        tasks.add(new PushInitTask());
        //检查更新
        tasks.add(new CheckUpdateTask());
        // 数据pip
        tasks.add(new DataPipTask());
        //qp更新
        if (qpUpdateRequested){
            tasks.add(new QpUpdateTask());
        }
        //以下任务只在首次初始化时添加
        if(!initialized){
            // On a rebuild, such as quit-app, initialized is already true, so these four are not
            // added again.
            tasks.add(new AppFileDataRecordTask());
            tasks.add(new AppSizeTask());
            tasks.add(new AppMaxMemoryTask());
            tasks.add(new GeoDataTask());
        }
        initialized = true;
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)){
            return;
        }

        final AttemperApp attemperApp = AttemperApp.getInstance();
        PrivacyMonitor privacyMonitor = attemperApp.getPrivacyMonitor();
        // Broadcasts arriving before confirmation are dropped, not queued.
        if (attemperApp.isNeedPrivacyMonitor() && !privacyMonitor.isPrivacyConfirm()) {
            return;//在同意用户协议前不执行以下任务
        }

        QLog.d("tmf_push","attemp reciever : "+action);
        if(action.equals("com.lantalio.spider.MESSAGE_ACTIVITY_ONCREATE")){
            // Iterator.remove lets invalid tasks be dropped during the walk without a
            // ConcurrentModificationException. A task stays, and runs again on every
            // activity-create, until valid() returns false.
            Iterator<Task> taskIterator = tasks.iterator();
            while(taskIterator.hasNext()){
                Task task = taskIterator.next();
                if(task.valid()){
                    task.run(intent);
                }else{
                    taskIterator.remove();
                }
            }
        }
        else if(action.equals(MESSAGE_INSTRUCTION_MINFO)){
            String command = intent.getStringExtra("command");
            if(TextUtils.isEmpty(command))
                return;
            //更新abtest
            ABTestTask task = new ABTestTask();
            task.run(intent);
        }
        else if(action.equals(MESSAGE_ADD_APPIDS_TASK)){
            AppIdsTask appIdsTask = new AppIdsTask();
            appIdsTask.run(intent);
            // The task runs now and is also kept, so it runs again on later activity-create
            // broadcasts while valid.
            tasks.add(appIdsTask);
        }
        else if(action.equals(MESSAGE_INSTRUCTION_MINFO_SERVER)){
        	
        }

        //登录成功后更新本地数据库
        else if(action.equals("com.lantalio.atom.attemper.MESSAGE_MOBILELOGIN_SUCCESS")){
            Bundle bundle = intent.getExtras();
            LoginResult loginResult = (LoginResult) bundle.getSerializable("LoginResult");
            // Database versions are updated only when the result and its data are present; the
            // contact task and cookie sync below run either way.
            if(loginResult != null && loginResult.data != null) {
                DataBaseUpdateDeal dbUpdateDeal = new DataBaseUpdateDeal();
                dbUpdateDeal.deal(loginResult.data.prenumVer, loginResult.data.hdver, loginResult.data.hotelCityVer,
                        loginResult.data.hotcityVer);
            }
            // 更新通讯录
            new ContactTask().run(context);
            //设置base cookie
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    QLog.d("QSyncCookieUtil", "syncBaseCookie when MESSAGE_MOBILELOGIN_SUCCESS");
                    QSyncCookieUtil.syncBaseCookie(AttemperApp.getContext());
                }
            });
        }

        //退出应用时重新启动一轮task(包括广告)
        else if(action.equals("com.lantalio.atom.alexhome.MESSAGE_MOBILE_QUITAPP")){
            // A fresh AdTask(true) heads the rebuilt list, so a new round including ads runs on
            // the next activity-create broadcast.
            initTasks((Application) AttemperApp.getContext(),new AdTask(true));
        }
        else if (MESSAGE_INTENT_SEND_UELOG.equals(action)){
            // The force flag defaults to false when the extra is absent.
            QAV.make(AttemperApp.getContext()).upload(intent.getBooleanExtra("FOURCE_SEND_UELOG", false));
        }
        else if (MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD.equals(action)){
        	// The upgrade activity opens only when no progress listener is set.
        	// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
        	if( AtomChecker.getProgressListener() == null ) {
        		Intent tintent = new Intent();
        		tintent.setClass(context, MUpgradeActivity.class);
        		tintent.setFlags(  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        		context.startActivity(tintent);
        	}
		}
        else if ( MESSAGE_ADD_QP_UPDATE_TASK_WHEN_INIT.equals(action) ) {
            QLog.d("HybridRes","MessageReceiver onReceive MESSAGE_ADD_QP_UPDATE_TASK_WHEN_INIT");
            qpUpdateRequested = true;
        }
	}



}
