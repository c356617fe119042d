package com.lantalio.react.devsupport.log;

import com.cyvabex.core.log.Timber;

/**
 * The log trees the developer log plants: 1 prints to the device log, 2 hands each line to
 * ReactLogManager, which posts the lines it follows to the log server.
 */
public class QTimberTreeFactory {

    public static Timber.Tree buyTree(int type) {
        if (type == 2) {
            return new Timber.Tree() {
                @Override
                protected void log(int priority, String tag, String message, Throwable t) {
                    ReactLogManager.getInstance().postLog(priority, tag, message);
                }
            };
        }
        return new Timber.DebugTree();
    }
}
