package com.lantalio.atom.yis.hy.plugin;

import com.lantalio.hy.plugin.JSResponse;

/**
 * A plugin that does its work on the thread the call came in on (the JS core's), before the
 * main-thread call that every plugin gets.
 */
public interface YisBackGroundPlugin {
    void receiveJsMsgInBackGround(JSResponse response, String action);
}
