package com.lantalio.qapmqunar.loging;

import com.lantalio.qapm.logging.AgentLog;

/**
 * Drops QAPM's messages, in release builds.
 */
public class NullAgentLog implements AgentLog {

    @Override
    public void info(String message) {
    }

    @Override
    public void error(String message) {
    }
}
