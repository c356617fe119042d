package com.lantalio.atom.yis.lib.jscore;

/**
 * Runs work on the one thread that a JS core may be used from.
 */
public interface JSSchedule {
    void runOnJSCoreThread(Runnable runnable);

    void runOnJSCoreThreadDelayed(Runnable runnable, long delayMillis);

    /**
     * Runs at once when already on the core's thread, else posts it there.
     */
    void runOnJSCoreThreadIfCanSync(Runnable runnable);
}
