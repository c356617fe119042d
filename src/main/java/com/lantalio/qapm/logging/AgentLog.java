package com.lantalio.qapm.logging;

/**
 * Where QAPM's own messages go.
 */
public interface AgentLog {

    void info(String message);

    void error(String message);
}
