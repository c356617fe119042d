/*
 * Produces a JSBundleLoader for a script held in memory. When React Native calls loadScript,
 * writeScript saves the script to a cache file and the catalyst instance loads that path. A task
 * then queued on the JS thread reports the end of loading to YReactStaticsManager, keyed by this
 * loader's hash code. Platform bundles (isPLt true) are reported without their URL.
 */
package com.lantalio.react.bridge;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSBundleLoaderDelegate;
import com.lantalio.react.ReactSdk;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QJSBundleLoader extends JSBundleLoader {

    public static JSBundleLoader createBundleFromString(
            String script,
            String sourceURL,
            boolean isPLt) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(JSBundleLoaderDelegate delegate) {
                // The delegate is assumed to be a CatalystInstance; any other delegate type throws
                // ClassCastException here.
                CatalystInstance catalystInstance = (CatalystInstance) delegate;
                Timber.d("loadScript, sourceURL: %s", sourceURL);
                // The false flag asks for non-synchronous loading; the returned cache path stands
                // in for the script text, which this API cannot take directly.
                catalystInstance.loadScriptFromFile(writeScript(script, sourceURL), sourceURL, false);
                // Captured because inside the Runnable below "this" would be the Runnable, and the
                // statistics key must be the loader's hash code.
                JSBundleLoader outsideJsBundleLoader = this;
                // Queued on the JS thread, so the end mark is recorded after work already queued
                // there by the script load request.
                catalystInstance.getReactQueueConfiguration().getJSQueueThread().runOnQueue(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject prop = new JSONObject();
                        // Business bundles carry their source URL in the report; platform bundles
                        // send an empty JSON object.
                        if (!isPLt) {
                            try {
                                prop.put("url", sourceURL);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The key is the decimal hash code of this loader, so it must match
                        // whatever key the start mark used for the same loader.
                        YReactStaticsManager.getInstance().signEnd(outsideJsBundleLoader.hashCode() + "", prop);
                    }
                });
                return sourceURL;
            }

        };
    }

    /**
     * The served React Native loads scripts from files only, not from a string: the script goes
     * to a file in the app's cache first, one per source URL.
     */
    private static String writeScript(String script, String sourceURL) {
        File dir = new File(ReactSdk.getApplication().getCacheDir(), "qrn_bundles");
        // The name is the hex hash code of the URL; String.valueOf turns a null URL into "null" so
        // it still gets a name, and loading the same URL again overwrites the same file.
        File file = new File(dir, Integer.toHexString(String.valueOf(sourceURL).hashCode()) + ".bundle");
        try {
            // Only a failed mkdirs on a missing directory is an error; an existing directory is
            // reused.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(script.getBytes("UTF-8"));
            } finally {
                // Closed in finally so a failed write does not leave the stream open before the
                // IOException is rethrown.
                out.close();
            }
        } catch (IOException e) {
            // Any I/O failure becomes unchecked and escapes loadScript, so the bundle load fails
            // instead of loading a partial file.
            throw new RuntimeException("Fail to write the bundle of " + sourceURL, e);
        }
        return file.getAbsolutePath();
    }
}
