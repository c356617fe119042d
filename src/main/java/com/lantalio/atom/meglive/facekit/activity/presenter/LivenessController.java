package com.lantalio.atom.meglive.facekit.activity.presenter;

import android.content.Intent;

/**
 * What the liveness screen hands its lifecycle to: the tips page first, then the detection page.
 */
public interface LivenessController {

    /** Told by a page that the screen should switch to another one, e.g. "liveness_ui". */
    interface UiListener {
        void onUiChanged(String ui);
    }

    void onResume();

    void onPause();

    void onStop();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();
}
