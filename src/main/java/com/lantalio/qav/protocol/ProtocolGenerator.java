package com.lantalio.qav.protocol;

/**
 * Kinds of QAV start, as told in the start record.
 */
public class ProtocolGenerator {

    public enum StartType {
        /** A start of the same version as the last one. */
        NEW,
        /** The first start after install: no version was stored yet. */
        INSTALL,
        /** The first start after an update to another version. */
        UPGRADE
    }
}
