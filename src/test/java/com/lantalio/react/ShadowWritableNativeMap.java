package com.lantalio.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * A native map that a module builds itself keeps its values on the Java side, since the JVM has
 * no React Native native library; a test reads them with Shadow.extract(map).values. Tests that
 * use it instrument the three map classes and take these shadows (see QMapModuleTest).
 */
@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap {


    public final Map<String, Object> values = new HashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    protected void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Implementation
    protected void putString(String key, String value) {
        values.put(key, value);
    }

    /** The map's and the readable map's class loading asks for the native library. */
    @Implements(NativeMap.class)
    public static class ShadowNativeMap {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(ReadableNativeMap.class)
    public static class ShadowReadableNativeMap {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }
}
