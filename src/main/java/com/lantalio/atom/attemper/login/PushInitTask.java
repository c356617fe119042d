package com.lantalio.atom.attemper.login;

import android.content.Intent;

import com.lantalio.atom.attemper.Task;

/**
 * Starts the push service. No push SDK is built into this app, so there is nothing to start: the
 * task ends at once.
 */
public class PushInitTask extends Task {

    @Override
    public void run(Intent intent) {
        setStatus((byte) 2);
    }
}
