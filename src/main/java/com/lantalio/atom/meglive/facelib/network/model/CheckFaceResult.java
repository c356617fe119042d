package com.lantalio.atom.meglive.facelib.network.model;

import java.io.Serializable;

/**
 * The face check's answer, and the result a liveness session hands back to its caller.
 */
public class CheckFaceResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String returnCode;
    public String returnMessage;
    public ResultData data;

    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 1L;
        /** "Class_method" that gives the session's face images for its token. */
        public String faceDataClazz;
    }
}
