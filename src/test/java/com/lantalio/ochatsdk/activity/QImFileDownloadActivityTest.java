package com.lantalio.ochatsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A chat file's page: a file over 500 KB that isn't on the device yet waits for a tap on the
 * download button, under its name; a smaller one downloads at once and can then be opened.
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

    @Test
    public void smallFileSentWithoutALengthDownloadsAndOpens() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/timetable.txt", exchange -> {
            // length 0: the body goes out chunked, with no content length
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("09:05 Beijing - Tianjin".getBytes("UTF-8"));
            }
        });
        server.start();
        try {
            ImageLoader.getInstance(RuntimeEnvironment.getApplication());
            ImEnv.getInstance().init(RuntimeEnvironment.getApplication(), EnvUtils.getEnv(), new UCUtils(), true);
            QImMessage message = new QImMessage();
            message.fileInfo = new QImMessage.FileInfo();
            message.fileInfo.name = "timetable-" + System.nanoTime() + ".txt";
            message.fileInfo.size = 23;
            message.fileInfo.fileurl = "http://127.0.0.1:" + server.getAddress().getPort() + "/timetable.txt";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImFileDownloadActivity.class);
            intent.putExtra("message", message);

            QImFileDownloadActivity page = Robolectric.buildActivity(QImFileDownloadActivity.class, intent)
                    .setup().get();
            View open = page.findViewById(R.id.open_button);
            View down = page.findViewById(R.id.down_button);
            for (int i = 0; i < 200 && open.getVisibility() != View.VISIBLE && down.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(View.VISIBLE, open.getVisibility());
            assertEquals(View.GONE, down.getVisibility());
        } finally {
            server.stop(0);
        }
    }
}
