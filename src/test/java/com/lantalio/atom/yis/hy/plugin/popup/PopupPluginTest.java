/*
 * Opens a train yis page and asks twice for the same popup with "popup.show" through a
 * PluginMsgReceiver. The first request shows the popup, and the second, made while it is open, is
 * refused with fail 10011. A back press on the processor then closes the popup and leaves the same
 * page current.
 */
package com.lantalio.atom.yis.hy.plugin.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.plugin.storage.StoragePluginTest;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.hy.yis.YisBaseProcessor;
import com.lantalio.atom.yis.hy.yis.YisPageTestSupport;
import com.lantalio.atom.yis.lib.bridge.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A yis page shows a popup page over itself ("popup.show"); the back key closes the popup first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupPluginTest {

    @Test
    public void thePopupShowsOnceAndTheBackKeyClosesIt() throws Exception {
        YisBaseProcessor processor = YisPageTestSupport.openTrainPage();
        YisView page = YisPageTestSupport.currentPage(processor);
        PluginMsgReceiver receiver = new PluginMsgReceiver();
        StoragePluginTest.Answers answers = new StoragePluginTest.Answers();
        JSONObject option = YisPageTestSupport.pageOption(page);
        JSONObject popup = JSONObject.parseObject("{\"pageName\":\"seats\",\"pageId\":\"seats-1\",\"url\":\"https://resources.example/train_yis/prd/index.html#seats\",\"offsetTop\":100}");

        receiver.receive(new Params("popup.show", popup, option), answers);
        // The same popup requested again while it is still showing is the call that gets the fail
        // 10011 answer.
        receiver.receive(new Params("popup.show", popup, option), answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isShowPopup());
        assertEquals("[ok , fail 10011]", answers.answers.toString());

        // The back press must close the popup first, not leave the page.
        processor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowPopup());
        // == compares object identity, so this shows that the very same YisView is still on top,
        // not a reloaded one.
        assertTrue(YisPageTestSupport.currentPage(processor) == page);
    }
}
