/*
 * Sends one "search" event through TALogTransfer.sendLogs and waits for one of its two callbacks.
 * With the server running, the success callback must fire. With an address whose server has
 * already been stopped, the failure callback must receive the very list that was sent. setUp turns
 * off fastjson's generated classes before either send.
 */
package com.lantalio.atom.train.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.lantalio.atom.train.common.log.protocol.UserInfoCollectProtocol;
import com.lantalio.atom.train.common.log.protocol.UserInfoCollectProtocol.Param.EventInfo;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The user log's upload to the API server (ubc_collect). */
@RunWith(RobolectricTestRunner.class)
public class TALogTransferTest {

    /**
     * Slot 0 holds the success result and slot 1 the failed events. An array lets the anonymous
     * listener write them.
     */
    private final Object[] answer = new Object[2];

    @Before
    public void setUp() {
        // The log params extend package-private classes: on a device fastjson reaches them
        // without generated serializers, as here.
        SerializeConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().setAsmEnable(false);
    }

    private List<EventInfo> send() throws InterruptedException {
        EventInfo click = new EventInfo();
        click.eventName = "search";
        List<EventInfo> logs = new ArrayList<>();
        logs.add(click);
        new TALogTransfer().sendLogs(logs, new TAConfigure("token", "Train", "train_app", ""),
                new TALogTransfer.OnSendResultListener() {
                    @Override
                    public void onSendSucc(UserInfoCollectProtocol.Result result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onSendFail(List<EventInfo> fails) {
                        answer[1] = fails;
                    }
                });
        // Waits at most 200 rounds of a 20 ms sleep and a main-looper idle, and stops as soon as
        // either callback has filled its slot.
        for (int i = 0; i < 200 && answer[0] == null && answer[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return logs;
    }

    @Test
    public void eventsReachTheServerAndComeBackWhenItCannotBeReached() throws Exception {
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            send();
            assertNotNull(answer[0]);
        } finally {
            server.stop();
        }
        // Slot 0 is cleared so that the second wait ends on the failure callback, not at once on
        // the first run's result.
        answer[0] = null;
        // Starting and stopping a server gives a base URL with nothing listening. The
        // lantalio.server property then points the upload at it.
        ApiServerStandIn gone = ApiServerStandIn.start();
        gone.stop();
        System.setProperty("lantalio.server", gone.baseUrl());
        try {
            List<EventInfo> sent = send();
            // The test expects the same list that was sent to come back as the failed events.
            assertEquals(sent, answer[1]);
        } finally {
            // The property is cleared in finally so that later tests use the default address even
            // if the assert fails.
            System.clearProperty("lantalio.server");
        }
    }
}
