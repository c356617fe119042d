// Stand-in for the Megvii liveness SDK's upload data (com.megvii.livenessdetection.bean): the
// delta string and the images by name.
package com.megvii.livenessdetection.bean;

import java.util.Map;

public class FaceIDDataStruct {
    public String delta;
    public Map<String, byte[]> images;
}
