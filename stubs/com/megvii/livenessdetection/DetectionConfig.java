// Stand-in for the Megvii liveness SDK's detection settings (com.megvii.livenessdetection); the
// app only builds the defaults.
package com.megvii.livenessdetection;

public class DetectionConfig {

    public static class Builder {
        public DetectionConfig build() {
            return new DetectionConfig();
        }
    }
}
