package com.lantalio.qav.check;

import android.content.Context;

/**
 * Remembers which of QAV's set-up calls have been made, so that an upload before set-up fails
 * with a message that says what is missing.
 */
public class ExceptionFinder {

    private static final ExceptionFinder INSTANCE = new ExceptionFinder();

    private volatile boolean pidSet;
    private volatile boolean vidSet;
    private volatile boolean senderSet;

    public static ExceptionFinder getInstance() {
        return INSTANCE;
    }

    public void setPid() {
        pidSet = true;
    }

    public void setVid() {
        vidSet = true;
    }

    public void setSender() {
        senderSet = true;
    }

    public boolean isSenderSet() {
        return senderSet;
    }

    public void checkForThrows(Context context) {
        if (context == null) {
            throw new IllegalStateException("QAV.make(context) must run before QAV is used");
        }
        if (!pidSet) {
            throw new IllegalStateException("QAV.setPid must run before logs are uploaded");
        }
        if (!vidSet) {
            throw new IllegalStateException("QAV.setVid or setDefaultVid must run before logs are uploaded");
        }
    }
}
