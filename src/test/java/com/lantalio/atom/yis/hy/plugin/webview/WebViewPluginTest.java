/*
 * Fills HyActivityManager with two activity items. The older one holds one yis page; the newer one
 * holds a plain frame and a yis page with no URL. The test then sends "router.history" through
 * WebViewPlugin. The answer lists only the two yis pages, newest screen first, omits the url of
 * the page that has none, and percent-encodes the url it does give. setUp empties the manager
 * beforehand, and tearDown removes both items afterwards.
 */
package com.lantalio.atom.yis.hy.plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.RecordingBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page asks for the history of open yis pages ("router.history"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewPluginTest {
    private final HyActivityManager.ActivityItem older = new HyActivityManager.ActivityItem();
    private final HyActivityManager.ActivityItem newer = new HyActivityManager.ActivityItem();

    @Before
    public void setUp() {
        // Removes items left by earlier tests so that the history holds only this test's pages.
        for (HyActivityManager.ActivityItem item : HyActivityManager.getInstance().getActivityItems()) {
            HyActivityManager.getInstance().removeActivityItem(item);
        }
    }

    @After
    public void tearDown() {
        HyActivityManager.getInstance().removeActivityItem(older);
        HyActivityManager.getInstance().removeActivityItem(newer);
    }

    @Test
    public void historyListsOpenYisPagesNewestScreenFirst() {
        older.hyWebViews.add(page("train_yis", "list", "https://m.example/list?a=1"));
        HyWebViewInfo plain = page("news", "plain", "https://m.example/plain");
        // Frame type 0, instead of the helper's 2, keeps this page out of the history, which lists
        // two entries although three pages were added.
        plain.setFrameType(0);
        newer.hyWebViews.add(plain);
        newer.hyWebViews.add(page("train_yis", "detail", null));
        HyActivityManager.getInstance().addActivityItem(older);
        // The order of adding sets which screen is newest, and the history must list that screen's
        // page first.
        HyActivityManager.getInstance().addActivityItem(newer);
        PluginManager.addGlobalPlugin(WebViewPlugin.class.getName());

        RecordingBridge bridge = new RecordingBridge();
        new PluginManager().receiverMsg(bridge.call(null, "router.history", null));

        assertTrue(bridge.success);
        // The answer comes back under the callback id that the bridge's call assigned.
        assertEquals("cb1", bridge.id);
        JSONArray list = bridge.data.getJSONArray("list");
        assertEquals(2, list.size());
        JSONObject first = list.getJSONObject(0);
        assertEquals("detail", first.getString("name"));
        assertEquals("train_yis", first.getString("hybridid"));
        assertEquals(false, first.containsKey("url"));
        // The older page's url comes back percent-encoded, with ':' as %3A, '/' as %2F, '?' as %3F
        // and '=' as %3D.
        assertEquals("https%3A%2F%2Fm.example%2Flist%3Fa%3D1", list.getJSONObject(1).getString("url"));
    }

    /**
     * Builds a yis page whose name and page name are the same and whose page id is the name plus
     * "-id", with frame type 2 unless a test changes it.
     */
    private static HyWebViewInfo page(String hybridId, String name, String url) {
        HyWebViewInfo info = new HyWebViewInfo();
        info.setHybridId(hybridId);
        info.setName(name);
        info.setPageName(name);
        info.setPageId(name + "-id");
        info.setUrl(url);
        info.setFrameType(2);
        return info;
    }
}
