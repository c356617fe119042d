package com.lantalio.imagecache;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM that runs the tests has no Android native libraries: SoLoader starts in its test mode,
 * so that the image pipeline which the app's start brings up (ImageLoader) starts whole instead
 * of half.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
