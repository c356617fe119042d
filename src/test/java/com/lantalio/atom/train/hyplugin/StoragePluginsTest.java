/*
 * Builds a bare PluginManager with only the storage plugins, registered by class name, so no app
 * start is needed. It drives them through RecordingBridge calls whose web view is null. Each test
 * chains its calls in order: a write, a read of the same key, then a rejected or removal case. The
 * bridge's data and success reflect only the latest answer, while its answers counter keeps
 * counting every reply.
 */
package com.lantalio.atom.train.hyplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.RecordingBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A train page keeps values in the app's train store and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class StoragePluginsTest {

    /**
     * Builds the key/value payload the single-item plugins read; reads pass a null value.
     */
    private static JSONObject item(String key, String value) {
        JSONObject data = new JSONObject();
        data.put("key", key);
        data.put("value", value);
        return data;
    }

    @Test
    public void aStoredItemIsReadBackAndAnItemNeedsAKey() {
        PluginManager manager = new PluginManager();
        manager.addPlugin(StorageSetItemPlugin.class.getName());
        manager.addPlugin(StorageGetItemPlugin.class.getName());
        RecordingBridge bridge = new RecordingBridge();

        manager.receiverMsg(bridge.call(null, "train.nativeStorageSetItem", item("lastFrom", "北京")));
        assertTrue(bridge.success);
        assertTrue(bridge.data.getBooleanValue("isSucc"));

        // A read sends the same key with a null value, and the stored 北京 comes back under value.
        manager.receiverMsg(bridge.call(null, "train.nativeStorageGetItem", item("lastFrom", null)));
        assertTrue(bridge.success);
        assertEquals("北京", bridge.data.getString("value"));

        // An empty key is refused: success turns false and the error message says so.
        manager.receiverMsg(bridge.call(null, "train.nativeStorageSetItem", item("", "x")));
        assertFalse(bridge.success);
        assertEquals("key is empty", bridge.errorMsg);
    }

    @Test
    public void keepingAndRemovingValuesAnswersThePage() {
        PluginManager manager = new PluginManager();
        manager.addPlugin(StoragePlugin.class.getName());
        RecordingBridge bridge = new RecordingBridge();
        JSONObject values = new JSONObject();
        values.put("lastTo", "上海");

        manager.receiverMsg(bridge.call(null, "train.restoreData", values));
        // The answers counter counts every reply on this bridge: 1 here, after the restore alone.
        assertEquals(1, bridge.answers);
        assertTrue(bridge.success);

        manager.receiverMsg(bridge.call(null, "train.getData", values));
        assertEquals("上海", bridge.data.getString("lastTo"));

        manager.receiverMsg(bridge.call(null, "train.removeData", values));
        // The count is 3 after restore, get and remove, one answer each.
        assertEquals(3, bridge.answers);
        assertTrue(bridge.success);
        manager.receiverMsg(bridge.call(null, "train.getData", values));
        // After removal, the read gives an empty string for lastTo rather than leaving the field
        // out.
        assertEquals("", bridge.data.getString("lastTo"));
    }
}
