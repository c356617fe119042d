package com.lantalio.atom.uc.model.net.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.model.param.request.CheckInfoRequest;
import com.lantalio.atom.uc.model.req.SpwdCheckInfoParam;
import com.lantalio.atom.uc.model.res.SpwdCheckInfoResult;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Registration and login first ask the server whether the typed phone (or user name) is known:
 * the cell sends p_ucSpwdCheckInfo through the network layer, here to the API stand-in, which
 * answers with what it was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckInfoCellTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    /**
     * Returns null if nothing arrives within ten seconds; a test then fails when it first reads a
     * field of the answer.
     */
    private static NetworkParam check(CheckInfoRequest request) throws InterruptedException {
        // A one-element array gives the anonymous listener a slot it can write and the wait loop
        // can read.
        final NetworkParam[] done = new NetworkParam[1];
        NetworkListener listener = new NetworkListener() {
            @Override
            public void onNetStart(NetworkParam param) {
            }

            @Override
            public void onMsgSearchComplete(NetworkParam param) {
                // A completed search ends the wait.
                done[0] = param;
            }

            @Override
            public void onCacheHit(NetworkParam param) {
            }

            @Override
            public void onNetError(NetworkParam param) {
                // An error also ends the wait, so a failed call fails on the assertions instead of
                // waiting out the full ten seconds.
                done[0] = param;
            }

            @Override
            public void onNetCancel(NetworkParam param) {
            }

            @Override
            public void onNetEnd(NetworkParam param) {
            }
        };
        // The listener is called through the main looper, which is why the loop below idles it.
        new CheckInfoCell(null, new PatchTaskCallback(listener)).handleRequest(request);
        long until = System.currentTimeMillis() + 10000;
        while (done[0] == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done[0];
    }

    @Test
    public void phoneCheckSendsThePhoneAndParsesTheAnswer() throws Exception {
        CheckInfoRequest request = new CheckInfoRequest();
        request.checkType = CheckInfoRequest.CHECK_TYPE_PHONE;
        request.phone = "13800000000";
        // The user name is filled in even though this is a phone check, to show that it is left
        // out of what is sent.
        request.uname = "not sent";
        NetworkParam answer = check(request);

        assertEquals(UCServiceMap.UC_SPWD_CHECK_INFO, answer.key);
        SpwdCheckInfoParam sent = (SpwdCheckInfoParam) answer.param;
        // A phone check is expected to send type "1" with no user name; the other test expects
        // type "2" for a user-name check.
        assertEquals("1", sent.type);
        assertNull(sent.uname);
        SpwdCheckInfoResult result = (SpwdCheckInfoResult) answer.result;
        assertEquals(0, result.bstatus.code);
        assertEquals("13800000000", result.data.phone);
    }

    @Test
    public void anyOtherCheckSendsTheUserNameOnly() throws Exception {
        CheckInfoRequest request = new CheckInfoRequest();
        request.checkType = CheckInfoRequest.CHECK_TYPE_UNAME;
        // The phone is filled in even though this is a user-name check; the null phone in the echo
        // below shows that it was not sent.
        request.phone = "13800000000";
        request.uname = "traveller";
        NetworkParam answer = check(request);

        SpwdCheckInfoParam sent = (SpwdCheckInfoParam) answer.param;
        assertEquals("2", sent.type);
        assertEquals("traveller", sent.uname);
        assertNull(((SpwdCheckInfoResult) answer.result).data.phone);
    }
}
