/*
 * Sets up and tears down one liveness session from a Builder's Context, TextureView and Bundle.
 * start must run first: it validates the bundle, creates the camera manager, sensor monitor, sound
 * player, tip helper and face checker, and pushes token, actions and ext into the checker and the
 * check URL and debug flag into AppConfig. It then asks for permissions. The getters hand those
 * objects out and return null until start succeeds; pause and destroy stop what start created, and
 * the two result methods pass activity results on to the permission requester.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;

import com.lantalio.atom.meglive.facelib.camera.CameraManager;
import com.lantalio.atom.meglive.facelib.camera.CameraOrientation;
import com.lantalio.atom.meglive.facelib.constact.AppConfig;
import com.lantalio.atom.meglive.facelib.network.FaceChecker;
import com.lantalio.atom.meglive.facelib.util.FaceLibLog;
import com.lantalio.atom.meglive.facelib.util.PermissionRequester;
import com.lantalio.atom.meglive.facelib.util.SensorMonitor;
import com.lantalio.atom.meglive.facelib.util.SoundPlayer;

public final class LivenessController {
    private LivenessPresenter.Builder builder;
    private CameraManager cameraManager;
    private FaceChecker faceRequest;
    private ActionTipHelper tipHelper;
    private SensorMonitor frameHelper;
    private SoundPlayer logWriter;
    private LivenessPresenter presenter;
    private String token;
    private PermissionRequester permissionHelper;
    private boolean skipVerify = false;

    public LivenessController(LivenessPresenter.Builder builder, LivenessPresenter presenter) {
        this.builder = builder;
        this.presenter = presenter;
    }

    public final boolean start(PreCallBack callBack) {
        // A null builder, Context, TextureView or Bundle is reported with the same code "1" result
        // as a missing token or missing actions.
        if (this.builder != null && this.builder.context != null && this.builder.textureView != null && this.builder.bundle != null) {
            Bundle bundle = this.builder.bundle;

            this.token = bundle.getString("token");
            String actions = bundle.getString("actions");
            String checkFaceUrl = bundle.getString("checkFaceUrl");
            // Only the exact string "1" turns skipVerify on; an absent key defaults to "0", and
            // any other value also leaves it off.
            skipVerify = "1".equals(bundle.getString("skipVerify", "0"));
            String ext = bundle.getString("ext");

            // Token and actions are both required; if either is missing, start returns before any
            // helper is created, so the fields below stay null.
            if (TextUtils.isEmpty(this.token) || TextUtils.isEmpty(actions)) {
                callBack.onPreFinish(false, this.presenter.handleResult("1", "缺少必要参数"));
                return false;
            }

            // A missing check URL gets its own result code, "9".
            if (TextUtils.isEmpty(checkFaceUrl)) {
                callBack.onPreFinish(false, this.presenter.handleResult("9", "请传入请求地址"));
                return false;
            }

            Context context = this.builder.context;
            this.cameraManager = CameraManager.getInstance(context);
            this.frameHelper = new SensorMonitor(context);
            this.logWriter = new SoundPlayer(context);
            this.tipHelper = new ActionTipHelper(context);
            this.faceRequest = new FaceChecker();

            FaceLibLog.setToken(token);
            this.faceRequest.token = token;
            this.faceRequest.actions = actions;
            this.faceRequest.ext = ext;

            // These are static AppConfig settings, so they apply beyond this controller instance.
            AppConfig.setDebug(this.builder.isDebug);
            AppConfig.setCheckFaceUrl(checkFaceUrl);

            // The tip helper's action list is filled before permissions are requested.
            this.tipHelper.setActions(actions);
            // The cast requires the builder's Context to be an Activity, or a ClassCastException
            // is thrown; the permission request runs last, after every helper exists.
            this.permissionHelper = new PermissionRequester((Activity) this.builder.context, this.presenter);
            this.permissionHelper.requestPermissions();
            // true means setup has begun; the permission outcome arrives later through the
            // requester.
            return true;
        } else {
            callBack.onPreFinish(false, this.presenter.handleResult("1", "缺少必要参数"));
            return false;
        }
    }

    public final Activity getActivity() {
        return (Activity) this.builder.context;
    }

    /**
     * Opens the camera through the manager and sets the preview rotation that CameraOrientation
     * gives for this activity; returns false when no camera was opened. Needs start to have run,
     * or cameraManager is null.
     */
    public final boolean setupCamera() {
        Camera camera = this.cameraManager.openCamera();
        if (camera != null) {
            Activity activity = (Activity) this.builder.context;
            if (camera != null) {
                camera.setDisplayOrientation(CameraOrientation.getDisplayOrientation(activity));
            }
            return true;
        }
        return false;
    }

    public final CameraManager getCameraManager() {
        return cameraManager;
    }

    public final FaceChecker getFaceRequest() {
        return faceRequest;
    }

    public final SensorMonitor getFrameHelper() {
        return frameHelper;
    }

    public final ActionTipHelper getTipHelper() {
        return tipHelper;
    }

    public final SoundPlayer getLogWriter() {
        return logWriter;
    }

    public final boolean isSkipVerify() {
        return this.skipVerify;
    }

    public final TextureView getTextureView() {
        return builder.textureView;
    }

    public final String getToken() {
        return token;
    }

    /**
     * Closes the camera and stops the countdown, but keeps the sensor monitor and sound player,
     * which only destroy stops and releases.
     */
    public final void pause() {
        if (cameraManager != null) {
            this.cameraManager.closeCamera();
        }

        if (tipHelper != null) {
            tipHelper.stop();
        }
    }

    /**
     * Each step checks for null, so destroy does nothing for helpers that an early-failing start
     * never created.
     */
    public final void destroy() {
        if (tipHelper != null) {
            tipHelper.stop();
        }

        if (cameraManager != null) {
            this.cameraManager.closeCamera();
        }
        if (frameHelper != null) {
            this.frameHelper.stop();
        }
        if (logWriter != null) {
            this.logWriter.release();
        }
    }

    /**
     * Ignored until start has created the requester.
     */
    public final void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.permissionHelper != null) {
            this.permissionHelper.handleRequestResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only request code 202 triggers a new request; other codes, and calls made before start, do
     * nothing.
     */
    public final void onSettingsResult(int requestCode) {
        if (this.permissionHelper != null) {
            // returning from the settings screen: ask for the permissions again
            if (202 == requestCode) {
                this.permissionHelper.requestPermissions();
            }
        }
    }
}
