/*
 * Tests IDCameraActivity from the extras it is started with to the JSON result it finishes with.
 * intent grants the camera and storage permissions and, when given an image type, adds the type,
 * page and tip extras. result checks that the screen finished with RESULT_OK and parses its result
 * extra. The first test feeds an encoded JPEG straight into onPictureTaken and waits for the saved
 * file and its sign. The second covers the missing-parameter and back-press exits.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IDCameraActivityTest {

    private Intent intent(String imageType) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the screen is built so that setup does not stop to ask
        // for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, IDCameraActivity.class);
        // A null type leaves all three extras out, and the second test uses that to reach the
        // missing-parameter exit.
        if (imageType != null) {
            intent.putExtra("imageType", imageType).putExtra("pageType", "front")
                    .putExtra("tipMsg", "请将身份证正面放在框内");
        }
        return intent;
    }

    private static JSONObject result(Activity activity) throws Exception {
        assertTrue(activity.isFinishing());
        // Both the success and the error exits finish with RESULT_OK. The outcome is carried in
        // resultCode inside the JSON.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void takenPhotoIsSavedSignedAndHandedBack() throws Exception {
        IDCameraActivity activity = Robolectric.buildActivity(IDCameraActivity.class, intent("env"))
                .setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 64 by 40 pixel image is JPEG-encoded so the screen gets decodable bytes to save.
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        activity.onPictureTaken(jpeg.toByteArray(), null);
        // Each round sleeps 20 ms for background work and then runs main-looper tasks due within
        // 100 ms. This repeats for at most 100 rounds, or until the screen finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        JSONObject result = result(activity);
        assertEquals(0, result.getInt("resultCode"));
        JSONObject data = result.getJSONObject("resultData");
        assertEquals("env", data.getString("sourceType"));
        // The saved file must exist and must not be empty, not just be named in the result.
        assertTrue(new File(data.getString("sourcePath")).length() > 0);
        assertEquals(32, data.getString("sign").length());
    }

    @Test
    public void missingParametersOrLeavingEndWithTheirCodes() throws Exception {
        Activity noParams = Robolectric.buildActivity(IDCameraActivity.class, intent(null)).setup().get();
        assertEquals(5, result(noParams).getInt("resultCode"));

        Activity left = Robolectric.buildActivity(IDCameraActivity.class, intent("clip")).setup().get();
        left.onBackPressed();
        assertEquals(1, result(left).getInt("resultCode"));
    }
}
