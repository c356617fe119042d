/*
 * Fetches a liveness license over the network on a background thread, then reports through the
 * callback whether a cached license is present. onPreRequest fires before the work, and
 * onPostResponse receives the Boolean, which is false when the Context is gone.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

import java.lang.ref.WeakReference;
import java.util.UUID;

public final class LicenseCheckTask extends AsyncTask<Object, Object, Boolean> {
    private WeakReference<Context> contextRef;
    private FaceAuthCallBack callback;

    LicenseCheckTask(Context context, FaceAuthCallBack callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.callback != null) {
            this.callback.onPreRequest();
        }
    }


    @Override
    protected Boolean doInBackground(Object[] objects) {
        Context context = this.contextRef.get();
        if (context != null) {
            Manager manager = new Manager(context);
            LivenessLicenseManager lm = new LivenessLicenseManager(context);
            // Registration happens before takeLicenseFromNetwork, and the result is later read
            // from this same lm instance.
            manager.registerLicenseManager(lm);
            SharedPreferences preferences = context.getSharedPreferences("faceib", Context.MODE_PRIVATE);
            String uuid = preferences.getString("key_uuid", "");
            // The identifier is made once, from a random UUID encoded as Base64, and stored in
            // private preferences; later runs reuse the stored value.
            if (TextUtils.isEmpty(uuid)) {
                String uuidToken = UUID.randomUUID().toString();
                uuid = Base64.encodeToString(uuidToken.getBytes(), Base64.DEFAULT);
                preferences.edit().putString("key_uuid", uuid).apply();
            }
            manager.takeLicenseFromNetwork(uuid);
            // Any value above zero counts as success; zero or below gives false.
            return lm.checkCachedLicense() > 0;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (this.callback != null) {
            this.callback.onPostResponse(aBoolean);
        }
    }
}
