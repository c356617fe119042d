// Stand-in for the Megvii licence manager (com.megvii.licensemanager). The licence server can't be
// had, so fetching a licence always fails and the registered holder stays without one.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
    }

    /** Always refused: returns no licence. */
    public String takeLicenseFromNetwork(String uuid) {
        return null;
    }
}
