package com.lantalio.atom.meglive.facelib.constact;

/**
 * Stages of one liveness session, in the order they are passed through.
 */
public enum LivenessStatus {
    NONE, PRE_INIT, PRE_DETECT, DETECT_ACTION, DETECT_END
}
