/*
 * Checks two conversions of action codes. ActionTipHelper turns an underscore-separated code
 * string into detector actions, keeping their order. FaceChecker.buildActions rewrites its actions
 * field into the comma list that goes with the images, keeping only the entries it has an image
 * for.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lantalio.atom.meglive.facelib.network.FaceChecker;
import com.megvii.livenessdetection.Detector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** How the caller's action codes become the session's actions and the uploaded action list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionRulesTest {

    @Test
    public void actionCodesKeepOnlyKnownActionsInOrder() {
        ActionTipHelper helper = new ActionTipHelper(RuntimeEnvironment.getApplication());
        // Before setActions there are no actions, and index 0 yields null rather than throwing.
        assertNull(helper.getAction(0));
        // Only three of the six tokens are kept, in input order. The non-numeric token and the
        // unknown codes are dropped.
        helper.setActions("2_x_0_1_9_8");
        assertEquals(3, helper.getActionCount());
        assertEquals(Detector.DetectionType.MOUTH, helper.getAction(0));
        assertEquals(Detector.DetectionType.BLINK, helper.getAction(1));
        assertEquals(Detector.DetectionType.POS_PITCH_DOWN, helper.getAction(2));
        assertEquals("请眨眼", helper.getActionName(Detector.DetectionType.BLINK));
    }

    @Test
    public void failedSessionSendsOnlyTheActionsItHasImagesFor() {
        FaceChecker checker = new FaceChecker();
        HashMap<String, byte[]> images = new HashMap<>();
        images.put("image_best", new byte[1]);
        images.put("image_env", new byte[1]);
        images.put("image_action1", new byte[1]);
        checker.actions = "1_2_3";
        // With images for best, env and action1 only, "1_2_3" becomes "best,env,1". Actions 2 and
        // 3 have no image_action entry and are left out.
        checker.buildActions(images);
        assertEquals("best,env,1", checker.actions);

        checker.actions = "1_2";
        // A null image map leaves the action list empty instead of throwing.
        checker.buildActions(null);
        assertEquals("", checker.actions);
    }
}
