/*
 * Runs the app's launch splash: a logo shows for a fixed stay, then a chain of checks decides when
 * to hand off to the main screen. jumpToMain waits for app init to finish, retrying through
 * mHandler with message what 0, then shows the privacy dialog until the user agrees, then checks
 * runtime permissions, and toMain finally sends the main scheme. mStorage keeps the shortcut,
 * privacy and shown flags across launches. onStop drops any pending handler work and records it so
 * onRestart can resume the chain, and finishes the splash once the hand-off has happened.
 */
package com.lantalio.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lantalio.R;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.dispatcher.QunarEntrance;
import com.lantalio.lib.Sherlock;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.QTelephonyManager;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

import java.util.ArrayList;
import java.util.List;

public class SpiderSplashActivity extends FragmentActivity implements View.OnClickListener, QunarEntrance {

    private static final String SPLASH = SpiderSplashActivity.class.getSimpleName();
    /**
     * Storage key set right after the shortcut broadcast, so later launches skip
     * createShortcutIcon's body.
     */
    private static final String IS_SHORTCUT_CREATED = "IS_SHORTCUT_CREATED";
    private static final String IS_SHOWN = "IS_SHOWN";
    /**
     * Milliseconds the logo stays before the first jumpToMain attempt.
     */
    private static final long SPLASH_STAY_TIME = 1500;
    /**
     * Pager images in page order; its length also fixes the last page index where the start button
     * appears.
     */
    private static final int[] sSplashImage = new int[]{R.drawable.spider_start_00, R.drawable.spider_start_01, R.drawable.spider_start_02};
    private static final int SHOW_CAMEL = 0;
    private static final int SHOW_THREE = 1;
    private Storage mStorage;
    private ViewPager splash_view_pager;
    private ImageView splash_iv_camel;
    private Button splash_start_now;
    /**
     * Every message or posted runnable here re-enters jumpToMain; toMain removes what-0 messages
     * so no retry follows the hand-off.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            QLog.d("QSpider", "handleMessage");
            jumpToMain();
        }
    };
    private SplashPagerAdapter mAdapter;
    private List<SplashFragment> fragmentList = new ArrayList<>();
    private PrivacyDisagreeFragment mPrivacyDisagreeDialog;
    private boolean isGranted = false;
    /**
     * Set only by toMain; onStop then finishes the splash instead of keeping it for onRestart.
     */
    private boolean isGotoMain = false;
    private boolean isPrivacyShow;
    /** Whether the logo's stay or an init retry was pending when the splash stopped. */
    private boolean isWaitingInit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_splash_layout);
        QLog.d("QSpider", "onCreate");
        initData();
        // Needs mStorage, so it must come after initData.
        createShortcutIcon();
        splash_view_pager = findViewById(R.id.splash_view_pager);
        splash_iv_camel = findViewById(R.id.splash_iv_camel);
        splash_start_now = findViewById(R.id.splash_start_now);

        // Must follow the findViewById calls, since setState touches those views.
        initCamel();
    }

    private void initData() {
        mStorage = Storage.newStorage(this, SPLASH);
    }

    private void createShortcutIcon() {
        if (!shortCutCreatedOnceAtLeast()) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            //是否重复创建
            shortcut.putExtra("duplicate", false);
            // 快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.spider_app_name));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.spider_ic_launcher);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

            Intent intentshortcut = new Intent(getApplicationContext(), SpiderSplashActivity.class);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentshortcut);
            sendBroadcast(shortcut);
            // The flag is written whatever the launcher does with the broadcast, so the shortcut
            // is requested at most once per storage.
            mStorage.putBoolean(IS_SHORTCUT_CREATED, true);
        }
    }

    private boolean shortCutCreatedOnceAtLeast() {
        return mStorage.getBoolean(IS_SHORTCUT_CREATED, false);
    }

    private void initCamel() {
        setState(SHOW_CAMEL);

        QLog.d("QSpider", "initCamel");
        // Starts the chain: after 1500 ms jumpToMain either goes on or schedules its own retries.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMain();
            }
        }, SPLASH_STAY_TIME);
    }

    private void setState(int showCamel) {
        // Logo and pager are shown one at a time; a value other than the two state constants hides
        // both.
        splash_view_pager.setVisibility(showCamel == SHOW_THREE ? View.VISIBLE : View.INVISIBLE);
        splash_iv_camel.setVisibility(showCamel == SHOW_CAMEL ? View.VISIBLE : View.INVISIBLE);
    }

    private void initViewPager() {
        setState(SHOW_THREE);

        splash_start_now.setOnClickListener(this);
        // Builds fresh fragments and replaces the field's initial empty list.
        fragmentList = createFragmentList();
        mAdapter = new SplashPagerAdapter(getSupportFragmentManager(), fragmentList);
        splash_view_pager.setAdapter(mAdapter);
        splash_view_pager.setCurrentItem(0);
        splash_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            float lastPositionOffset = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //到最后一个page，并且 偏移量为0，并且从右往左滑动
                if (position == 2 && positionOffset == 0 && lastPositionOffset == 0) {
                    jumpToMain();
                } else {
                    lastPositionOffset = positionOffset;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // With three images the button shows only at position 2.
                splash_start_now.setVisibility(position == sSplashImage.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private List<SplashFragment> createFragmentList() {
        List<SplashFragment> list = new ArrayList<>();
        // One fragment per image, in array order.
        for (int resourceID : sSplashImage) {
            list.add(SplashFragment.newInstance(resourceID));
        }
        return list;
    }

    private void jumpToMain() {
        QLog.d("QSpider", "jumpToMain");
        // If init is still loading at 1500 ms, this retries at about 2000, 2500 ms and so on until
        // isLoadDone is true.
        if (LlamaAppInitHelper.isLoadDone()) {
            dealLogicForJump();
        } else {
            QLog.d("QSpider", "jumpToMain !isLoadDone");
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void dealLogicForJump() {
        // Defaults to true, so a first launch shows the dialog; only agreeClick clears it.
        isPrivacyShow = mStorage.getBoolean("isPrivacyShow", true);
        if (isPrivacyShow) {
            showPrivacyDialog();
        } else {
            showQunarWelcomeIfNeedGranted();
        }
    }


    private void toMain() {
        isGotoMain = true;
        mStorage.putBoolean(IS_SHOWN, true);
        // Cancels any queued init retry so jumpToMain does not run again after the hand-off.
        mHandler.removeMessages(0);
        QLog.d("QSpider", "jumpToMain isLoadDone");
        // The splash is not finished here; onStop finishes it because isGotoMain is now true.
        SchemeDispatcher.sendScheme(this, "qunaraphone://railway/main");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only if a stay or retry was pending at stop, restarting from jumpToMain, which
        // checks init state again.
        if (isWaitingInit) {
            isWaitingInit = false;
            jumpToMain();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nothing goes on off screen: the pending stay or retry (what 0, as a posted runnable is)
        // is dropped and taken up again in onRestart.
        isWaitingInit = mHandler.hasMessages(0);
        mHandler.removeCallbacksAndMessages(null);
        // Without a hand-off the splash stays alive so onRestart can pick up where it stopped.
        if (isGotoMain) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The start button is the only view this listener is set on.
        if (v == splash_start_now) {
            jumpToMain();
        }
    }

    private void showPrivacyDialog() {
        new PrivacyDialogFragment(new AgreeListener() {
            @Override
            public void agreeClick() {
                // Stored before the permission step, so the next launch skips the dialog even if
                // that step never completes.
                mStorage.putBoolean("isPrivacyShow", false);
                showQunarWelcomeIfNeedGranted();
                UELogUtils.sendPrivacyPolicyClickLog(getString(R.string.spider_splash_text_agree));
                // Phone-info access, Sherlock and the work waiting for consent start only after
                // the user has agreed, never before.
                QTelephonyManager.setCanRequestPrivacyInfo(true);
                Sherlock.getInstance().init(QApplication.getContext());
                AttemperApp.getInstance().getPrivacyMonitor().onPrivacyConfirm();
            }

            @Override
            public void disagreeClick() {
                // The explain dialog's agree reopens this privacy dialog; its disagree ends the
                // process.
                showPrivacyDisagreeDialog();
                UELogUtils.sendPrivacyPolicyClickLog(getString(R.string.spider_splash_text_disagree));
            }
        }).show(getFragmentManager(), "Privacy");
        UELogUtils.sendPrivacyPolicyShowLog();
    }


    private void showPrivacyDisagreeDialog() {
        // Created once on first disagree and reused for later ones.
        if (mPrivacyDisagreeDialog == null) {
            initPermissionExplainDialog();
        }
        mPrivacyDisagreeDialog.show(getFragmentManager(), "PermissionExplain");
    }

    private void initPermissionExplainDialog() {
        mPrivacyDisagreeDialog = PrivacyDisagreeFragment.newInstance(new AgreeListener() {
            @Override
            public void agreeClick() {
                showPrivacyDialog();
            }

            @Override
            public void disagreeClick() {
                absolutelyFinish();
            }
        });
    }

    private void absolutelyFinish() {
        // After 100 ms the activity finishes and the process is ended; Runtime.exit normally does
        // not return, so the calls after it run only if it does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SpiderSplashActivity.this.finish();
                Runtime.getRuntime().exit(0);
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 100);
    }

    private void showQunarWelcomeIfNeedGranted() {
        // When a permission is missing, a request is issued and false comes back; toMain then
        // comes from onRequestPermissionsResult instead.
        isGranted = isGranterPermissionForApp();
        if (isGranted) {
            toMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result counts, whatever grantResults or requestCode hold; toMain runs here only once
        // init has finished.
        isGranted = true;
        if (LlamaAppInitHelper.isLoadDone()) {
            toMain();
        }
    }

    private boolean isGranterPermissionForApp() {
        try {

            List<String> permissions = new ArrayList<>();
            // Collects only the missing permissions; if just location is granted, the request
            // holds phone state and storage.
            if (!isGrantedPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!isGrantedPermission(this, Manifest.permission.READ_PHONE_STATE))
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            if (!isGrantedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!ArrayUtils.isEmpty(permissions)) {
                // Request code 1; returning false holds the hand-off until the result arrives.
                QPermissions.requestPermissions(this, false, 1, permissions.toArray(new String[0]));
                return false;
            }
            return true;
        } catch (Throwable e) {
            QLog.e("splash", "meet exception when permission check.");
            return true;
        }
    }

    private boolean isGrantedPermission(Context context, String permission) {
        // Anything other than PERMISSION_GRANTED, such as PERMISSION_DENIED, yields false.
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
