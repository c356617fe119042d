/*
 * Checks that a file in the app's files directory is turned by the support library's FileProvider
 * into a content URI under the package-specific chat authority, keeping the file name as the URI's
 * last path segment.
 */
package com.lantalio.qimsdk.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImFileProviderTest {

    @Test
    public void chatFileIsSharedUnderTheChatAuthority() {
        Application app = RuntimeEnvironment.getApplication();
        // the authority QWebUtil.openCamera asks for
        String authority = app.getPackageName() + ".qunarim.authority";
        // getUriForFile throws IllegalArgumentException when no provider is registered for the
        // authority or the file is outside its configured paths, so reaching the asserts already
        // proves both are set up.
        Uri uri = FileProvider.getUriForFile(app, authority, new File(app.getFilesDir(), "1_origin.jpg"));

        assertEquals("content", uri.getScheme());
        assertEquals(authority, uri.getAuthority());
        assertEquals("1_origin.jpg", uri.getLastPathSegment());
    }
}
