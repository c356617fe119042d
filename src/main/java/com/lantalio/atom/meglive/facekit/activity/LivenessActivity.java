/*
 * Hosts the liveness check screen. onCreate sets up an edge-to-edge window, logs an entry event on
 * a fresh launch, and picks a presenter from the "hideTips" flag in the "ext" JSON extra. The
 * lifecycle, permission, activity-result and back events below are forwarded to whichever
 * presenter the shared field holds, which onUiChanged may replace.
 */
package com.lantalio.atom.meglive.facekit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lantalio.atom.meglive.facekit.activity.presenter.BasicLivenessPresenter;
import com.lantalio.atom.meglive.facekit.activity.presenter.CallbackLivenessPresenter;
import com.lantalio.atom.meglive.facekit.activity.presenter.LivenessController;
import com.lantalio.atom.meglive.facelib.util.FaceLibLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessActivity extends Activity implements LivenessController.UiListener {
    private LivenessController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // From Lollipop up, content is laid out under a transparent status bar; KitKat only gets
        // translucent bar flags, and older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // make fully Android Transparent Status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Bundle bundle = getIntent().getExtras();
        String bizToken = bundle != null ? bundle.getString("token") : null;
        String ext = bundle != null ? bundle.getString("ext") : null;
        // savedInstanceState is null only on a first creation, so a recreated activity does not
        // log the entry event again.
        if (savedInstanceState == null) {
            FaceLibLog.log(this, bizToken, "FaceSDK_Enter", ext,  null);
        }
        // A false result, including every parse failure, selects the callback presenter, which
        // receives this activity twice.
        if (shouldHideTips()) {
            presenter = new BasicLivenessPresenter(this);
        } else {
            presenter = new CallbackLivenessPresenter(this, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * For example, an ext of {"hideTips":true} gives true, while missing extras, an empty ext,
     * malformed JSON, an absent key or a non-boolean value all give false.
     */
    private boolean shouldHideTips() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String ext = bundle.getString("ext");
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject obj = new JSONObject(ext);
                    if (obj.has("hideTips")) {
                        return obj.getBoolean("hideTips");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        // The presenter is notified before the superclass in onResume, onPause and onStop alike.
        presenter.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    @Override
    public final void onUiChanged(String ui) {
        // The replacement presenter is resumed at once because the activity is already resumed and
        // onResume will not run again; any other ui value is ignored.
        if ("liveness_ui".equals(ui)) {
            presenter = new BasicLivenessPresenter(this);
            presenter.onResume();
        }
    }

}
