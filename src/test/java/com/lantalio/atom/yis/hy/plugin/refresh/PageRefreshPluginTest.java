/*
 * Opens a train yis page and finds the PullRefreshLayout that wraps its loading view, which starts
 * disabled. A "pageRefresh.setAttr" call with enable true turns pulling on. The test then starts a
 * refresh by hand, and a "pageRefresh.finish" call must end it. Both calls are answered ok, and
 * the main looper is idled after each so that queued UI work runs before the checks.
 */
package com.lantalio.atom.yis.hy.plugin.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.plugin.storage.StoragePluginTest;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.hy.view.refresh.PullRefreshLayout;
import com.lantalio.atom.yis.hy.yis.YisBaseProcessor;
import com.lantalio.atom.yis.hy.yis.YisPageTestSupport;
import com.lantalio.atom.yis.lib.bridge.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A yis page turns pull-to-refresh on ("pageRefresh.setAttr") and ends a refresh ("pageRefresh.finish"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageRefreshPluginTest {

    @Test
    public void thePageTurnsPullingOnAndEndsTheRefresh() throws Exception {
        YisBaseProcessor processor = YisPageTestSupport.openTrainPage();
        YisView page = YisPageTestSupport.currentPage(processor);
        ViewParent parent = page.getHyLoadingView().getParent();
        // The cast relies on the loading view's direct parent being the refresh layout; any other
        // view tree would throw ClassCastException here.
        PullRefreshLayout refresh = (PullRefreshLayout) parent;
        assertFalse(refresh.isEnabled());
        PluginMsgReceiver receiver = new PluginMsgReceiver();
        StoragePluginTest.Answers answers = new StoragePluginTest.Answers();
        JSONObject option = YisPageTestSupport.pageOption(page);

        receiver.receive(new Params("pageRefresh.setAttr", JSONObject.parseObject("{\"enable\":true}"), option), answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refresh.isEnabled());
        // The refresh is started directly on the layout so that the finish call has a running
        // refresh to end.
        refresh.setRefreshing(true);

        receiver.receive(new Params("pageRefresh.finish", new JSONObject(), option), answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
        // Two calls give two answers, each an ok with no data text after it.
        assertEquals("[ok , ok ]", answers.answers.toString());
    }
}
