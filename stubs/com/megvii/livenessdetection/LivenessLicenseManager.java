// Stand-in for the Megvii liveness SDK's licence holder (com.megvii.livenessdetection). There is
// no licence server to ask, so no licence is ever held: the check always refuses.
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** The licence's expiry time; 0 means none is held. */
    public long checkCachedLicense() {
        return 0;
    }
}
