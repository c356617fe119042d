/*
 * Checks VoiceLoadTask on a received voice message that offers two files: an mp3 at an address
 * where nothing is served, and an aac served by a local HttpServer. The message row is stored
 * first. The task then runs, and the test waits for both the in-memory QImMessage and the stored
 * row to gain a localUrl. Finally it compares the downloaded file's bytes with the bytes that were
 * served.
 */
package com.lantalio.ochatsdk.util.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lantalio.ochatsdk.database.QImDBManager;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImVoiceUploadResult;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A received voice message: its AAC recording is downloaded to the device and the stored message
 * keeps where it lies, so that it plays from there.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceLoadTaskTest {

    @Test
    public void aacRecordingIsDownloadedAndTheStoredMessageKeepsItsPath() throws Exception {
        final String me = "me-" + UUID.randomUUID();
        ImEnv.getInstance().init(RuntimeEnvironment.getApplication(), EnvUtils.getEnv(), new UCUtils() {
            @Override
            public String getUserid() {
                return me;
            }
        }, true);
        final byte[] voice = {1, 2, 3, 4, 5};
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress
        // when the aac URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v.aac", exchange -> {
            // The content length is declared as exactly the five bytes written next.
            exchange.sendResponseHeaders(200, voice.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(voice);
            }
        });
        server.start();
        try {
            Message in = new Message();
            in.frm = "peer";
            in.sId = "peer";
            in.mId = 4;
            in.tp = 3;
            in.sf = 1;
            // The row for message 4 in session peer is stored before the task runs, because the
            // test later reads that row's localUrl from the store.
            QImDBManager.saveOrUpdateMessage("peer", in);

            QImMessage message = new QImMessage();
            message.from = "peer";
            message.msgId = 4;
            message.voiceInfo = new QImMessage.VoiceInfo();
            message.voiceInfo.files = new ArrayList<>();
            // The mp3 URL points at port 1 on loopback, where nothing is served; the byte
            // comparison below passes only with the aac content.
            message.voiceInfo.files.add(file("mp3", "http://127.0.0.1:1/none.mp3"));
            message.voiceInfo.files.add(file("aac", "http://127.0.0.1:" + server.getAddress().getPort() + "/v.aac"));
            VoiceLoadTask task = new VoiceLoadTask("peer", message, RuntimeEnvironment.getApplication());
            task.execute();
            // There are two waits of up to 300 passes at 10 ms each, the first for the in-memory
            // message and the second for the stored row, because both are checked.
            for (int i = 0; i < 300 && message.localUrl == null; i++) {
                Thread.sleep(10);
            }
            for (int i = 0; i < 300 && QImDBManager.fetchMessage("peer", 4L, 4L).get(0).localUrl == null; i++) {
                Thread.sleep(10);
            }

            assertNotNull(message.localUrl);
            // The file at localUrl must hold exactly the five bytes that were served.
            assertArrayEquals(voice, Files.readAllBytes(Paths.get(message.localUrl)));
            List<QImMessage> stored = QImDBManager.fetchMessage("peer", 4L, 4L);
            assertEquals(message.localUrl, stored.get(0).localUrl);
        } finally {
            // The server is stopped with no delay, even when an assertion has failed.
            server.stop(0);
        }
    }

    private static QImVoiceUploadResult.FileInfo file(String format, String url) {
        QImVoiceUploadResult.FileInfo info = new QImVoiceUploadResult.FileInfo();
        info.format = format;
        info.url = url;
        return info;
    }
}
