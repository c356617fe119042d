package com.lantalio.lib.sh;

import android.content.Intent;

/**
 * A piece of work that runs with an intent's extras. A task runs once at a time: necessary() is
 * false while it is running.
 */
public abstract class Task {

    private volatile boolean running;

    public abstract void run(Intent params);

    public boolean necessary() {
        return !running;
    }

    protected void setRunning(boolean running) {
        this.running = running;
    }
}
