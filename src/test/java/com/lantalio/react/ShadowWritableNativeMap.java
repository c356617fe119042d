package com.lantalio.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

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

    @RealObject
    private WritableNativeMap real;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    protected void putDouble(String key, double value) {
        keep(key, value);
    }

    @Implementation
    protected void putString(String key, String value) {
        keep(key, value);
    }

    /** A number crosses the bridge as a double, so getInt reads it as one. */
    @Implementation
    protected void putInt(String key, int value) {
        keep(key, (double) value);
    }

    @Implementation
    protected void putBoolean(String key, boolean value) {
        keep(key, value);
    }

    /** The values are also the map's own local copy, so the app reads back (hasKey, getDouble) what it put. */
    private void keep(String key, Object value) {
        values.put(key, value);
        ReflectionHelpers.setField(real, "mLocalMap", values);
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
