package com.lantalio.ochatsdk.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat file's page: a file over 500 KB that isn't on the device yet waits for a tap on the
 * download button, under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class QImFileDownloadActivityTest {

    @Test
    public void largeFileWaitsForTheDownloadButton() {
        // the app's image layer starts Fresco, which the chat's picture views are drawn by
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        ImEnv.getInstance().init(RuntimeEnvironment.getApplication(), EnvUtils.getEnv(), new UCUtils(), true);
        QImMessage message = new QImMessage();
        message.fileInfo = new QImMessage.FileInfo();
        message.fileInfo.name = "docs/timetable-" + System.nanoTime() + ".pdf";
        message.fileInfo.size = 600 * 1024;
        message.fileInfo.fileurl = "http://localhost/timetable.pdf";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImFileDownloadActivity.class);
        intent.putExtra("message", message);

        QImFileDownloadActivity page = Robolectric.buildActivity(QImFileDownloadActivity.class, intent)
                .setup().get();

        String shown = ((TextView) page.findViewById(R.id.file_name_text)).getText().toString();
        assertEquals(true, shown.startsWith("timetable-"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.down_button).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.open_button).getVisibility());
    }
}
