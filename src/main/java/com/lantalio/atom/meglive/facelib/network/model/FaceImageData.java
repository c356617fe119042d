package com.lantalio.atom.meglive.facelib.network.model;

import java.io.Serializable;

/**
 * One face image of a session: its quality, the Base64 JPEG and its rect as "[l,t,r,b]".
 */
public class FaceImageData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String quality;
    public String image;
    public String rect;
}
