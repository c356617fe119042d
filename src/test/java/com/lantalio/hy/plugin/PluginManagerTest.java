/*
 * Checks how PluginManager dispatches a call. PluginInfoUtil reads a plugin class's method
 * annotations into a map keyed by handler name, and receiverMsg runs the plugin registered for the
 * call's name. The plugin answers through the ContextParam's bridge. RecordingBridge takes those
 * answers, so each case asserts on what a page would be told. The first case goes through a real
 * HyAndroidWebView with its PluginHandler replaced, and the second passes no page at all.
 */
package com.lantalio.hy.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.plugin.refresh.PageRefreshPlugin;
import com.lantalio.atom.yis.hy.plugin.router.RouterPlugin;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.hywebview.HyAndroidWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** How the container's plugin table routes a page's call by its handler name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginManagerTest {

    @Test
    public void eachNameOfTheAnnotationReachesThePluginWhichHandsItToThePage() {
        Map<String, HandlerNameInfo> infos = PluginInfoUtil.parseMethodAnnotationCls(RouterPlugin.class, PluginAuthorityEnum.PROJECT);
        // RouterPlugin yields four handler names. assertSame shows that router.open and
        // router.home map to the same HandlerNameInfo object.
        assertEquals(4, infos.size());
        assertSame(infos.get("router.open"), infos.get("router.home"));

        HyAndroidWebView page = new HyAndroidWebView();
        page.createView(RuntimeEnvironment.getApplication());
        final List<String> received = new ArrayList<>();
        // Each action the plugin hands to the page is recorded and at once answered with success,
        // which the test later reads off the bridge.
        page.setPluginHandler(new PluginHandler() {
            @Override
            public void receive(String action, Object result) {
                received.add(action);
                ((JSResponse) result).success(null);
            }
        });
        PluginManager manager = new PluginManager();
        // Plugins are registered by their class name, not by an instance.
        manager.addPlugin(RouterPlugin.class.getName());
        RecordingBridge bridge = new RecordingBridge();
        manager.receiverMsg(bridge.call(page, "router.back", new JSONObject()));
        manager.receiverMsg(bridge.call(page, "router.goto", new JSONObject()));

        // Both calls reached the page in the order sent, and two answers came back. The bridge
        // keeps only the last answer, so success refers to the second call.
        assertEquals("[router.back, router.goto]", received.toString());
        assertTrue(bridge.success);
        assertEquals(2, bridge.answers);
    }

    @Test
    public void unknownNamesAndFailingPluginsAnswerWithTheirErrorCodes() {
        RecordingBridge bridge = new RecordingBridge();
        PluginManager manager = new PluginManager();
        // With no plugin registered and no page, an unknown name is answered with failure and
        // error code 10001.
        manager.receiverMsg(bridge.call(null, "no.such.api", null));
        assertFalse(bridge.success);
        assertEquals(10001, bridge.errorCode);

        // A registered plugin called with no page answers with failure and its own code, 10011.
        manager.addPlugin(PageRefreshPlugin.class.getName());
        manager.receiverMsg(bridge.call(null, "pageRefresh.finish", null));
        assertFalse(bridge.success);
        assertEquals(10011, bridge.errorCode);
    }
}
