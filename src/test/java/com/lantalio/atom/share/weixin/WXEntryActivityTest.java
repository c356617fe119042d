/*
 * Passes WXEntryActivity responses from the WeChat open SDK directly through onResp and reads the
 * broadcast it sends. The channel extra is the transaction up to the underscore, so "wxFriend_1"
 * gives "wxFriend". A success is reported as SHARE_RESULT 0 and a user cancel as 1, and the screen
 * closes after answering.
 */
package com.lantalio.atom.share.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    /**
     * Goes through every broadcast the application has sent and keeps the last one with the share
     * response action. It returns null if no such broadcast was sent.
     */
    private static Intent lastShareBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if ("com.vallalia.share.response".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void weChatAnswerIsBroadcastAndTheScreenCloses() {
        // Only create() runs, and onResp is called directly instead of arriving through an intent
        // from the other app.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = "wxFriend_1";
        activity.onResp(resp);

        Intent broadcast = lastShareBroadcast();
        assertEquals(0, broadcast.getIntExtra("SHARE_RESULT", -1));
        assertEquals("wxFriend", broadcast.getStringExtra("SHARE_WX_CHANNEL"));
        // Finishing right after onResp means the screen is only used to relay the answer.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledOrFailedShareIsReportedAsNotShared() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = "wxTimeLine_2";
        activity.onResp(resp);
        assertEquals(1, lastShareBroadcast().getIntExtra("SHARE_RESULT", -1));
        // "wxTimeLine_2" gives the channel "wxTimeLine", which confirms the split happens at the
        // underscore and not at a fixed length.
        assertEquals("wxTimeLine", lastShareBroadcast().getStringExtra("SHARE_WX_CHANNEL"));
    }
}
