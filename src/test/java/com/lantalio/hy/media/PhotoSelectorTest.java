/*
 * Runs the photo selection flow under Robolectric. ImagePickersHelper.startPhotoAlbum on a bare
 * caller Activity records an intent for result, and the test builds PhotoSelectorActivity from
 * that intent as the system would. Each test hands the selector an ImagesFolder through
 * onFolderSelected instead of scanning device storage, then presses the sure button. It polls
 * until the selector finishes and decodes the result intent with
 * ImagePickersHelper.getIntentResponse. Fresco is initialised, with SoLoader in test mode, before
 * any selector is built.
 */
package com.lantalio.hy.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lantalio.hy.base.R;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.media.model.ImagesFolder;
import com.lantalio.hy.media.ui.PhotoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** A screen asks the user for pictures: the selector opens, a folder's picture is ticked and sent back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoSelectorTest {

    @Test
    public void aTickedPictureComesBackToTheScreenThatAskedForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Test mode lets Fresco.initialize run without loading native libraries; both calls come
        // before the selector's views are created.
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickersData request = new ImagePickersData();
        // At most three pictures may be picked, and the selection starts empty.
        request.setMaxImageNum(3);
        request.setSelectedImageList(new ArrayList<ImageDataInfo>());
        ImagePickersHelper.startPhotoAlbum(caller, request);

        // The helper starts the selector for a result; its request code is checked here, and its
        // intent is reused to build the selector.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ImagePickersHelper.REQUEST_CODE_START_PHOTO_ALBUM, started.requestCode);
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, started.intent).setup().get();

        ImagesFolder folder = new ImagesFolder();
        // Two real 40x30 JPEG files are written under the app's files dir, because the result's
        // path is later checked to be an existing file.
        File dir = new File(app.getFilesDir(), "DCIM");
        dir.mkdirs();
        folder.setPath(dir.getAbsolutePath());
        folder.setName("DCIM");
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(dir, name);
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The size argument is the file length divided by 1024 as a double, e.g. 2048 bytes
            // gives 2.0.
            folder.getImages().add(new ImageDataInfo(file.getAbsolutePath(), file.length() / 1024d, name));
        }
        // The image count is set by hand to match the two images added in the loop.
        folder.setImageNum(2);
        // The folder goes in directly, and the looper is then idled so the work this posts has run
        // before the grid is read.
        selector.onFolderSelected(folder);
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) selector.findViewById(R.id.atom_browser_gridview);
        // The grid is measured and laid out at 480x800 by hand; an AdapterView creates child views
        // only during layout, so without it getChildAt would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Ticks the checkbox inside the grid's second child view; after one tick, the sure button
        // must be enabled.
        grid.getChildAt(1).findViewById(R.id.pub_hy_photo_picker_chooser_item_checkbox).performClick();
        Button sure = (Button) selector.findViewById(R.id.atom_browser_btn_sure);
        assertTrue(sure.isEnabled());
        sure.performClick();

        // The selector finishes after the tap rather than during it, so the test polls up to 50
        // times, 100 ms apart (5 s at most), idling the main looper each time.
        for (int i = 0; i < 50 && !selector.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        ImagePickersData result = ImagePickersHelper.getIntentResponse(shadowOf(selector).getResultIntent());
        // Only the one ticked picture comes back, and its path names a file that exists.
        assertEquals(1, result.getSelectedImageList().size());
        assertTrue(new File(result.getSelectedImageList().get(0).getPath()).isFile());
    }

    @Test
    public void aChosenPictureIsSentAfterTheSelectorIsRecreated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        File file = new File(app.getFilesDir(), "c.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ImagePickersData request = new ImagePickersData();
        // The request already holds one selected picture, c.jpg, with size 1; no maximum is set.
        request.setSelectedImageList(new ArrayList<>(Arrays.asList(new ImageDataInfo(file.getAbsolutePath(), 1, "c.jpg"))));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickersHelper.startPhotoAlbum(caller, request);
        ActivityController<PhotoSelectorActivity> controller = Robolectric.buildActivity(PhotoSelectorActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        ImagesFolder folder = new ImagesFolder();
        // The folder carries only a path and no images; it is handed over before recreation, so
        // the rebuilt selector works from restored state.
        folder.setPath(app.getFilesDir().getAbsolutePath());
        controller.get().onFolderSelected(folder);
        shadowOf(Looper.getMainLooper()).idle();

        // as on a rotation: the system rebuilds the selector and its chooser page
        PhotoSelectorActivity selector = controller.recreate().get();
        // No picture is ticked after recreation; the button sends the selection that came with the
        // request.
        selector.findViewById(R.id.atom_browser_btn_sure).performClick();
        for (int i = 0; i < 50 && !selector.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A result of RESULT_OK with exactly one picture shows that the preselected picture
        // survived the recreation.
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(1, ImagePickersHelper.getIntentResponse(shadowOf(selector).getResultIntent()).getSelectedImageList().size());
    }
}
