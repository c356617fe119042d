/*
 * Asks the camera app for a picture written to the caller's uri and returns that file's path as
 * "camera_path"; the page has no view of its own and closes once the camera answers or cannot
 * start.
 */
package com.lantalio.imsdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lantalio.imsdk.core.util.FileUtils;

/**
 * Takes a picture with the camera app into "camera_uri" and hands back its file ("camera_path");
 * without a camera app, or when the user backs out, nothing comes back.
 */
public class QimPhotoActivity extends Activity {
    private static final int TAKE_PICTURE = 1;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every creation, so the uri is still known when the camera's result arrives after
        // the activity was recreated.
        cameraUri = getIntent().getParcelableExtra("camera_uri");
        if (savedInstanceState != null) {
            // After recreation the camera request is still outstanding; starting it again would
            // open a second camera.
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraUri != null) {
            capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        }
        try {
            startActivityForResult(capture, TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && cameraUri != null) {
            setResult(RESULT_OK, new Intent().putExtra("camera_path", FileUtils.getPath(this, cameraUri)));
        }
        finish();
    }
}
