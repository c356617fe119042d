/*
 * Checks that events sent from JS reach only the listener registered under the matching callback
 * id. The listener is removed after its first event, so a repeated send is dropped.
 */
package com.lantalio.react.modules.nativevent;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeEventModuleTest {

    @Test
    public void jsReplyReachesTheListenerWaitingOnItsCallbackIdOnce() {
        final List<ReadableMap> received = new ArrayList<>();
        // The listener is registered on the manager singleton, which the module reaches on its
        // own.
        QNativeEventManager.getInstance().addNativeEventListener("cb-1",
                new QNativeEventManager.OnNativeEventListener() {
                    @Override
                    public void onNativeEventReceived(ReadableMap readableMap) {
                        received.add(readableMap);
                    }
                });
        NativeEventModule module = new NativeEventModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        JavaOnlyMap reply = JavaOnlyMap.of("result", "ok");

        // An event for an id with no listener is ignored and does not reach the cb-1 listener.
        module.sendNativeEvents("other", JavaOnlyMap.of("result", "no"));
        module.sendNativeEvents("cb-1", reply);
        module.sendNativeEvents("cb-1", reply);

        // Two sends under cb-1 give one delivery, which carries the first reply's result.
        assertEquals(1, received.size());
        assertEquals("ok", received.get(0).getString("result"));
    }
}
