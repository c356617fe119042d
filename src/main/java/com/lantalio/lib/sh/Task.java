package com.lantalio.lib.sh;

import android.content.Intent;

/**
 * A piece of work that runs with an intent's extras. A task runs once at a time: necessary() is
 * false while it is running, or while its request is under way (status 1; 0 idle or cancelled,
 * 2 done, 3 failed).
 */
public abstract class Task {

    private volatile boolean running;
    private volatile byte status;

    public abstract void run(Intent params);

    public boolean necessary() {
        return !running && status != 1;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    protected void setRunning(boolean running) {
        this.running = running;
    }
}
