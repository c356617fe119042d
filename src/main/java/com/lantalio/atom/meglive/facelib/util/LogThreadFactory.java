/*
 * Gives every log-executor thread the same name, "FaceLibLog_mExecutor", so these threads can be
 * told apart in thread dumps.
 */
package com.lantalio.atom.meglive.facelib.util;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

final class LogThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(@NonNull Runnable r) {
        return new Thread(r, "FaceLibLog_mExecutor");
    }
}
