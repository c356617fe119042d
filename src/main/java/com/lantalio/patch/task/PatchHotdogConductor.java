package com.lantalio.patch.task;

import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;

/**
 * The conductor that runs a service of the network task layer through the hotdog gateway.
 */
public class PatchHotdogConductor extends HotdogConductor {

    public PatchHotdogConductor(TaskCallback... callbacks) {
        super(callbacks);
    }
}
