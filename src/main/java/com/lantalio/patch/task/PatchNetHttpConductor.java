package com.lantalio.patch.task;

import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCallback;

/**
 * The conductor that runs a service of the network task layer as a plain POST to the
 * NetworkParam's hostPath.
 */
public class PatchNetHttpConductor extends CrossConductor {

    public PatchNetHttpConductor(TaskCallback... callbacks) {
        super(callbacks);
    }
}
