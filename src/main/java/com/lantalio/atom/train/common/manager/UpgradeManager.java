package com.lantalio.atom.train.common.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.module.home_page.UpgradeFragment;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Checker;
import com.lantalio.upgrader.platform.UpdateCallback;

import java.lang.ref.WeakReference;

/**
 * The upgrade of the train app of its own (small app): asks the upgrade service for a newer
 * version and, when there is one, shows the upgrade page over the activity that asked, unless the
 * user said not to be told again (a forced upgrade is shown anyway). The page starts the download,
 * whose progress goes to the listener.
 */
public class UpgradeManager {

    private static final String TAG = "UpgradeManager";

    public interface UpgradeManagerListener {
        void onDownloadProgressUpdate(int progress);
    }

    private static volatile UpgradeManager mInstance;
    private Checker mChecker;
    private WeakReference<Activity> mActivity;
    private UpgradeManagerListener mListener;

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        if (mInstance == null) {
            synchronized (UpgradeManager.class) {
                if (mInstance == null) {
                    mInstance = new UpgradeManager();
                }
            }
        }
        return mInstance;
    }

    public void check(Activity activity) {
        mActivity = new WeakReference<>(activity);
        GlobalEnv env = GlobalEnv.getInstance();
        mChecker = env.isRelease() ? new Checker(activity, mCallback) : new Checker(true, activity, mCallback);
        mChecker.setAppCode(env.getAppCode());
        try {
            mChecker.checkUpdate(env.getPid(), env.getCid(), env.getVid(), false);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    private final UpdateCallback mCallback = new UpdateCallback() {
        @Override
        public void onCheckResult(Checker checker, boolean force, String url, String version) {
            UpdateResult.UpgradeInfo info = checker == null ? null : checker.getUpgradeInfo();
            Activity activity = mActivity == null ? null : mActivity.get();
            if (info == null || info.upgradeFlag <= 0 || activity == null || activity.isFinishing()) {
                return;
            }
            boolean muted = (Boolean) StoreManager.getInstance().get("SMALL_APP_NOT_NOTICE_UPGRADE", false);
            if (muted && !force) {
                return;
            }
            UpgradeFragment.FragmentInfo fragmentInfo = new UpgradeFragment.FragmentInfo();
            fragmentInfo.force = force;
            fragmentInfo.upgradeNote = info.desc;
            Bundle bundle = new Bundle();
            bundle.putSerializable("FRAGMENT_PARAM_KEY", fragmentInfo);
            new LauncherPageForResultImp(activity).startTransparentFragment(UpgradeFragment.class, bundle);
        }

        @Override
        public void onCheckNoUpdate() {
            QLog.d(TAG, "no newer version");
        }

        @Override
        public void onCheckFail(String errMsg) {
            QLog.d(TAG, "upgrade check failed: " + errMsg);
        }

        @Override
        public void onDownloadComplete(Checker checker) {
        }

        @Override
        public void onDownloadError() {
            QLog.d(TAG, "upgrade download failed");
        }

        @Override
        public void onDownloadProgressUpdate(long totalSize, int percent) {
            UpgradeManagerListener listener = mListener;
            if (listener != null) {
                listener.onDownloadProgressUpdate(percent);
            }
        }
    };

    public void setListener(UpgradeManagerListener listener) {
        mListener = listener;
    }

    /** Downloads the version the last check found; nothing without one. */
    public void startDownload(Context context) {
        if (mChecker != null) {
            mChecker.startDownload(context);
        }
    }

    /** Forgets the page and the listener, when the page that showed the upgrade goes. */
    public void release() {
        mListener = null;
        mActivity = null;
    }
}
