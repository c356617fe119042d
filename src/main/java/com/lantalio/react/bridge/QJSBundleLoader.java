package com.lantalio.react.bridge;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSBundleLoaderDelegate;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;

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
                // The cast assumes the delegate is a CatalystInstance.
                CatalystInstance catalystInstance = (CatalystInstance) delegate;
                Timber.d("loadScript, sourceURL: %s", sourceURL);
                catalystInstance.loadScriptFromString(script, sourceURL, false);
                JSBundleLoader outsideJsBundleLoader = this;
                // The end statistic is posted to the JS queue thread instead of being recorded
                // here. The loader's hash code is the key for the record.
                catalystInstance.getReactQueueConfiguration().getJSQueueThread().runOnQueue(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject prop = new JSONObject();
                        // Platform bundles (isPLt) report an empty prop with no url.
                        if (!isPLt) {
                            try {
                                prop.put("url", sourceURL);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        YReactStaticsManager.getInstance().signEnd(outsideJsBundleLoader.hashCode() + "", prop);
                    }
                });
                // The source URL is returned as the result of loadScript.
                return sourceURL;
            }

        };
    }

}
