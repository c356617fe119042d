/*
 * Decides how a set of runtime permissions gets requested for a host. Subclasses supply the
 * Activity or Fragment calls for the actual request, the rationale query, the result callback and
 * the context. requestPermissions is the entry point. When any permission calls for a rationale
 * and the request is not persisted, it skips the system prompt and feeds locally computed results
 * to the host's result callback. Otherwise it may first show PermissionExplainFragment and then
 * calls directRequestPermissions. The persisted and custom-dialog flags are per-helper state, read
 * together with the global QPermissions switch.
 */
package com.lantalio.tools.permission.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.fragment.app.Fragment;

import com.lantalio.tools.permission.GotItListener;
import com.lantalio.tools.permission.PermissionExplainFragment;
import com.lantalio.tools.permission.PermissionUtils;
import com.lantalio.tools.permission.QPermissions;

/***
 * 权限处理
 */

public abstract class PermissionHelper<T> {

    /**
     * 被授权操作
     */
    private T mHost;

    /**
     * 是否持续请求授权
     * false：请求被拒绝情况下，立即结束请求
     * true：请求被拒绝情况下，会持续请求
     */
    private boolean mPersistedRequest;

    /**
     * Starts false. Even when true, the explain dialog appears only if the context is an Activity
     * and the global switch in QPermissions is on.
     */
    private boolean mCustomDialogSwitch;

    public boolean getCustomDialogSwitch() {
        return mCustomDialogSwitch;
    }

    public void setCustomDialogSwitch(boolean customDialogSwitch) {
        this.mCustomDialogSwitch = customDialogSwitch;
    }

    public boolean persistedRequest() {

        return mPersistedRequest;
    }

    public void setPersistedRequest(boolean persistedRequest) {
        this.mPersistedRequest = persistedRequest;
    }

    /**
     * 获取授权的操作
     *
     * @return 授权的操作
     */
    @NonNull
    public T getHost() {
        return mHost;
    }

    /**
     *生成一个帮助类
     * @param host 授权操作{@link Activity}
     * @return PermissionHelper<? extends Activity>
     */
    @NonNull
    public static PermissionHelper<? extends Activity> newInstance(@NonNull Activity host) {
         return  newInstance(host, false);
    }

    /**
     *生成一个帮助类
     * @param host 授权操作{@link Fragment}
     * @return PermissionHelper<Fragment>
     */
    @NonNull
    public static PermissionHelper<Fragment> newInstance(@NonNull Fragment host) {
        return  newInstance(host, false);
    }

    /**
     *生成一个帮助类
     * @param host 授权操作{@link Fragment}
     * @param persistedRequest true：请求被拒绝情况下，会持续不断地申请权限；<br/>
     *                         false: 请求被拒绝情况下，马上退出权限申请流程。
     * @return PermissionHelper<Fragment>
     */
    @NonNull
    public static PermissionHelper<Fragment> newInstance(@NonNull Fragment host,
                                                            boolean persistedRequest) {
        return new FragmentPermissionHelper(host, persistedRequest);

    }

    /**
     *生成一个帮助类
     * @param host 授权操作{@link Activity}
     * @param persistedRequest true：请求被拒绝情况下，会持续不断地申请权限；<br/>
     *                         false: 请求被拒绝情况下，马上退出权限申请流程。
     * @return PermissionHelper<? extends Activity>
     */
    @NonNull
    public static PermissionHelper<? extends Activity> newInstance(@NonNull Activity host,
                                                         boolean persistedRequest) {
        return new ActivityPermissionHelper(host, persistedRequest);

    }

    /**
     * The custom-dialog switch is not set here, so it stays false until setCustomDialogSwitch is
     * called.
     */
    public PermissionHelper(@NonNull T host, boolean persistedRequest) {
        mHost = host;
        mPersistedRequest = persistedRequest;
    }

    /**
     * 申请授权
     * @param requestCode 请求码
     * @param perms 授权列表
     */
    public void requestPermissions(final int requestCode,
                                   @NonNull @Size(min = 1) final String... perms) {

        // Example: take perms {CAMERA, CONTACTS}, where CAMERA was denied before so its rationale
        // flag is true, and mPersistedRequest is false. No system prompt is shown. If CONTACTS is
        // held, the host gets results [PERMISSION_DENIED_POTENTIAL, 0].
        if (shouldShowRationale(perms) && !mPersistedRequest) {
            onRequestPermissionsResult(requestCode, perms, getPermsResult(perms));
        } else {
            // All three conditions must hold because PermissionExplainFragment needs an Activity.
            // A Fragment helper whose fragment is detached yields null here and takes the direct
            // path.
            if (getContext() instanceof Activity && QPermissions.getSwitchFromServer() && getCustomDialogSwitch()) {
                // When every permission is already held, the explain dialog is skipped and the
                // request goes straight out.
                if (!PermissionUtils.hasSelfPermissions(getContext(), perms)) {
                    PermissionExplainFragment.showPermissionDialog((Activity) getContext(), new GotItListener() {
                        @Override
                        public void gotIt() {
                            // Runs only after the user confirms the explain dialog. The final
                            // requestCode and perms are captured for this callback.
                            directRequestPermissions(requestCode, perms);
                        }
                    }, perms);
                } else {
                    directRequestPermissions(requestCode, perms);
                }
            } else {
                directRequestPermissions(requestCode, perms);
            }

        }
    }


    /**
     * 直接申请授权
     * @param requestCode 请求码
     * @param perms 授权列表
     */
    public abstract void directRequestPermissions(final int requestCode,
                                      @NonNull @Size(min = 1) final String... perms) ;


    /**
     * 是否可以显示授权说明
     * @param permission 权限
     */
    public abstract boolean shouldShowRequestPermissionRationale(@NonNull @Size(min = 1) final String permission);

    /**
     * 获取上下文对象
     */
    public abstract Context getContext();

    /**
     * 授权结果
     * @param requestCode 请求码
     * @param permissions 授权列表
     * @param grantResults 授权结果
     */
    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                    @NonNull int[] grantResults);


    /**
     * 是否有权限需要告知用户为什么使用此权限（即权限描述）
     * @param permissions  授权列表
     * @return true：显示需要说明；false：不需要说明
     */
    public boolean shouldShowRationale(@NonNull String... permissions) {
        // Stops at the first permission that needs a rationale. An empty array yields false.
        for (String perm : permissions) {
            if (shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 是否有权限不再显示授权说明
     * @param permissions  一系列授权
     * @return true：至少一个权限不再显示授权说明；false：均可显示授权说明
     */
    public boolean permissionNeverAskAgain(@NonNull @Size(min = 1) final String... permissions) {
        // Returns true if any single permission reports never-ask-again. An empty array yields
        // false.
        for (String permission: permissions) {
            if (permissionNeverAskAgain(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 权限是否不再显示授权说明
     * @param permission  授权
     * @return true：不再显示授权说明；false：可显示授权说明
     */
    public boolean permissionNeverAskAgain(@NonNull String permission) {
        // The platform also reports no rationale for a permission that was never requested or is
        // already granted, so this returns true in those cases too.
        return !shouldShowRequestPermissionRationale(permission);
    }


    /**
     * 从已有权限中构造一个长度与授予权限长度一致的 int[]<br/>
     * 已被授予的权限值为 0, 否则为 {@link QPermissions#PERMISSION_DENIED_POTENTIAL}
     * <br/>{@link PermissionHelper#onRequestPermissionsResult(int, String[], int[])}必须传递的参数
     *
     * @param perms 授权列表
     * @return int[] 授权操作结果,与第二个参数长度一致
     */
    private int[] getPermsResult(@NonNull @Size(min = 1) final String... perms) {
        // One slot per permission, in the same order, so the array lines up with perms in
        // onRequestPermissionsResult.
        int[] grantResults = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            // 0 equals PackageManager.PERMISSION_GRANTED. A missing permission gets the library's
            // own denied code, which differs from PackageManager.PERMISSION_DENIED (-1).
            grantResults[i] = PermissionUtils.hasSelfPermissions(getContext(), perms[i]) ? 0 : QPermissions.PERMISSION_DENIED_POTENTIAL;
        }
        return grantResults;
    }

}
