package com.lantalio.atom.im.push.async;

/**
 * A push task that runs itself on the IM's single database thread.
 */
public interface ISingleExecutor {

    void run();
}
