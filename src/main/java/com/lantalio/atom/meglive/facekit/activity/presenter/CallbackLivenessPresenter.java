/*
 * Runs the tips page: the constructor installs its layout, routes both the start and back buttons
 * to one click listener and logs that the tips were shown. It holds no camera or session, so every
 * lifecycle hook does nothing, and the only ways out are the switch to the detection page or
 * onBackPressed.
 */
package com.lantalio.atom.meglive.facekit.activity.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.meglive.facelib.R;
import com.lantalio.atom.meglive.facelib.network.model.CheckFaceResult;
import com.lantalio.atom.meglive.facelib.util.FaceLibLog;

/**
 * The tips page shown before detection: its start button asks the screen to switch to the
 * detection page; leaving it ends the session as cancelled by the user (code 8).
 */
public final class CallbackLivenessPresenter implements LivenessController, View.OnClickListener {
    private final Activity activity;
    private final UiListener uiListener;

    public CallbackLivenessPresenter(Activity activity, UiListener uiListener) {
        this.activity = activity;
        this.uiListener = uiListener;
        activity.setContentView(R.layout.facelib_tips_layout);
        activity.findViewById(R.id.facelib_tips_start).setOnClickListener(this);
        activity.findViewById(R.id.facelib_iv_back).setOnClickListener(this);
        FaceLibLog.log(activity, "FaceSDK_TipsAlert");
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the start button, that is the back icon, is treated as back.
        if (v.getId() == R.id.facelib_tips_start) {
            uiListener.onUiChanged("liveness_ui");
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        FaceLibLog.log(activity, "FaceSDK_Close");
        // The cancel result is built as a CheckFaceResult and serialised with fastjson, so callers
        // parse it like a server answer; its data stays null.
        CheckFaceResult result = new CheckFaceResult();
        result.returnCode = "8";
        result.returnMessage = "用户取消";
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", JSON.toJSONString(result)));
        activity.finish();
    }
}
