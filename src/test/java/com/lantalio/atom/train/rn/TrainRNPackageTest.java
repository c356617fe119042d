/*
 * Each test builds a TrainRNPackage, fetches one module by the name JavaScript uses, casts it to
 * its module class and calls its methods directly, as the bridge would. Every answer goes through
 * the shared callback into answer, or through a promise made by answer(into), and the assertions
 * read it from there. The storage test also runs train's background looper so that the store's
 * disk writes finish between its steps. The memory-cache and checkout tests replace the Arguments
 * class with ShadowArguments so that maps the modules build work on the JVM.
 */
package com.lantalio.atom.train.rn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.rn.module.TRNCheckoutManager;
import com.lantalio.atom.train.rn.module.TRNMemoryCacheModule;
import com.lantalio.atom.train.rn.module.TRNStorageManager;
import com.lantalio.react.ShadowArguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/** React Native pages reach train's modules through the package, by the names JavaScript uses. */
@RunWith(RobolectricTestRunner.class)
public class TrainRNPackageTest {

    /**
     * Holds the arguments of the latest callback invocation. Each call replaces it, so an
     * assertion only sees the most recent answer, and it stays null until some module answers.
     */
    private Object[] answer;

    private final Callback callback = new Callback() {
        @Override
        public void invoke(Object... args) {
            answer = args;
        }
    };

    @Test
    public void theStorageModuleSavesReadsAndRemovesAString() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        TRNStorageManager storage = (TRNStorageManager) new TrainRNPackage()
                .getModule("TrainNativeLocalStorageManager", context);

        // The first argument is an empty string here and null on the next read, and that read
        // still returns the saved value, so either form reaches the same entry.
        storage.saveString("", "lastDate", "2026-12-18", callback);
        // A module answer has an empty first slot and the result in the second: true for a save or
        // a remove, the stored string for a read.
        assertArrayEquals(new Object[] {null, true}, answer);
        storage.getString(null, "lastDate", callback);
        assertArrayEquals(new Object[] {null, "2026-12-18"}, answer);
        // the store writes to disk on train's background thread
        shadowOf(UIUtil.getSubThread().getLooper()).idle();

        storage.remove("", "lastDate", callback);
        assertArrayEquals(new Object[] {null, true}, answer);
        storage.getString("", "lastDate", callback);
        // After a remove, reading the key answers an empty string in the second slot, not null.
        assertEquals("", answer[1]);
    }

    @Test
    @Config(instrumentedPackages = "com.facebook.react.bridge.Arguments", shadows = ShadowArguments.class)
    public void theMemoryCacheGivesAPageBackAllItAdded() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        TRNMemoryCacheModule cache = (TRNMemoryCacheModule) new TrainRNPackage()
                .getModule("TRNMemoryCache", context);

        cache.add("train_rn", JavaOnlyMap.of("fromStation", "北京", "toStation", "上海"));
        Object[] all = new Object[1];
        // getAll answers through a promise, and the proxy puts the resolved map into all[0].
        cache.getAll("train_rn", answer(all));

        assertEquals("北京", ((ReadableMap) all[0]).getString("fromStation"));
        assertEquals("上海", ((ReadableMap) all[0]).getString("toStation"));
    }

    @Test
    @Config(instrumentedPackages = "com.facebook.react.bridge.Arguments", shadows = ShadowArguments.class)
    public void aCheckoutWhoseOrderHasNoPayTypeIsAnsweredAsFailed() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(page.getApplication());
        // Gives the context a current activity, as when a page showing the checkout is in front.
        context.onHostResume(page);
        TRNCheckoutManager checkout = (TRNCheckoutManager) new TrainRNPackage()
                .getModule("TRNCheckoutCounter", context);

        // The order's pay info carries an empty payTypeList, so the checkout has no way to pay.
        checkout.checkout(JavaOnlyMap.of("from", "orderfill", "param",
                JavaOnlyMap.of("submitResult", JavaOnlyMap.of("payInfo",
                        JavaOnlyMap.of("payTypeList", new JavaOnlyArray())))), callback);

        assertNotNull("the page's checkout call is answered", answer);
        // A failed checkout still calls the callback, with a map whose code is -1 in the first
        // slot.
        assertEquals(-1, ((ReadableMap) answer[0]).getInt("code"));
    }

    /** A promise that keeps what it is resolved with, or the error it is rejected with. */
    private static Promise answer(Object[] into) {
        // resolve stores its value. Any other Promise method, such as a reject overload, stores an
        // AssertionError carrying its first argument's text, so the test's later cast to
        // ReadableMap throws instead of passing. Returning null suits Promise's void methods.
        return (Promise) Proxy.newProxyInstance(TrainRNPackageTest.class.getClassLoader(), new Class[]{Promise.class},
                (proxy, method, args) -> {
                    into[0] = method.getName().equals("resolve") ? args[0] : new AssertionError(String.valueOf(args[0]));
                    return null;
                });
    }
}
