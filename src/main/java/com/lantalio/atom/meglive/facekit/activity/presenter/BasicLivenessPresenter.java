/*
 * Drives one detection session for the screen it is given: the constructor installs the layout and
 * builds a LivenessPresenter from the screen's extras, lifecycle calls are forwarded to it, and
 * its PreCallBack and DetectCallback events update the prompt, countdown and progress views.
 * Detection starts only when preparation has succeeded and the TextureView's surface exists,
 * whichever happens last, and every ending, whether failure, back or success, goes through finish.
 */
package com.lantalio.atom.meglive.facekit.activity.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.megvii.livenessdetection.Detector;
import com.lantalio.atom.meglive.facelib.R;
import com.lantalio.atom.meglive.facelib.liveness.DetectCallback;
import com.lantalio.atom.meglive.facelib.liveness.LivenessPresenter;
import com.lantalio.atom.meglive.facelib.liveness.PreCallBack;

/**
 * The detection page: prepares the session (permission, licence, camera) when first shown, starts
 * detecting once both that and the camera surface are ready, shows the prompts, and hands the
 * session's JSON result back as the screen's "result" extra.
 */
public final class BasicLivenessPresenter implements LivenessController, PreCallBack, DetectCallback,
        TextureView.SurfaceTextureListener, View.OnClickListener {
    private final Activity activity;
    private final LivenessPresenter presenter;
    private final TextureView textureView;
    private final TextView promptTitle;
    private final TextView promptTip;
    private final TextView countdown;
    private final View progress;
    /**
     * started makes preDetect run once, on the first onResume.
     */
    private boolean started;
    /**
     * prepared is set by a successful onPreFinish and read when the surface appears.
     */
    private boolean prepared;
    /**
     * finished stops a second result from being set once the screen is already finishing.
     */
    private boolean finished;

    public BasicLivenessPresenter(Activity activity) {
        this.activity = activity;
        activity.setContentView(R.layout.facelib_liveness_layout);
        textureView = (TextureView) activity.findViewById(R.id.facelib_layout_textureview);
        promptTitle = (TextView) activity.findViewById(R.id.facelib_liveness_promptTitle);
        promptTip = (TextView) activity.findViewById(R.id.facelib_liveness_promptTip);
        countdown = (TextView) activity.findViewById(R.id.facelib_tips_time);
        progress = activity.findViewById(R.id.facelib_layout_progressbar);
        activity.findViewById(R.id.facelib_iv_back).setOnClickListener(this);
        // The listener is registered before the presenter exists; its callback only uses the
        // presenter once prepared is true.
        textureView.setSurfaceTextureListener(this);
        presenter = new LivenessPresenter.Builder().with(activity).view(textureView)
                .params(activity.getIntent().getExtras()).build();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        if (!started) {
            started = true;
            presenter.preDetect(this);
        }
        // Forwarded on every resume, including the first, after preDetect.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }

    @Override
    public void onStop() {
        // Only a finishing screen destroys the session; stopping to go to the background keeps it
        // for the next onResume.
        if (activity.isFinishing()) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The presenter's answer to back is the session's result JSON, handed straight to finish.
        finish(presenter.onBackPressed());
    }

    @Override
    public void onPreStart() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreFinish(boolean success, String result) {
        progress.setVisibility(View.GONE);
        // A failed preparation carries the result JSON and ends the screen at once.
        if (!success) {
            finish(result);
            return;
        }
        prepared = true;
        // If the surface is not ready yet, onSurfaceTextureAvailable starts detection instead.
        if (textureView.isAvailable()) {
            presenter.startDetect(this);
        }
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (prepared) {
            presenter.startDetect(this);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the surface texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onDetectStart() {
    }

    @Override
    public void onPromptStepChange(String errorText, String stepText, Detector.DetectionType type) {
        // The detection type is not used; only the two texts are shown.
        promptTitle.setText(errorText);
        promptTip.setText(stepText);
    }

    @Override
    public void onTimeCountdown(int seconds) {
        countdown.setText(activity.getString(R.string.facelib_tips_time, seconds));
    }

    @Override
    public void onIdentityStart() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetectFinish(String result) {
        finish(result);
    }

    private void finish(String result) {
        if (finished) {
            return;
        }
        finished = true;
        // RESULT_OK is used for every ending; success or failure is told by the JSON in the result
        // extra.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", result));
        activity.finish();
    }
}
