// Stand-in for the Megvii liveness SDK's face attributes (com.megvii.livenessdetection.bean).
package com.megvii.livenessdetection.bean;

import android.graphics.RectF;

public class FaceInfo {
    public RectF position = new RectF();
    public float faceQuality;
    public float eyeLeftOcclusion;
    public float eyeRightOcclusion;
    public float mouthOcclusion;
    public boolean faceTooLarge;
}
