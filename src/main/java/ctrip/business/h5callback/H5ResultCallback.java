package ctrip.business.h5callback;

import org.json.JSONObject;

/**
 * A native result that an H5 page waits for under a registered key.
 */
public interface H5ResultCallback {
    void onResult(JSONObject payload);
}
