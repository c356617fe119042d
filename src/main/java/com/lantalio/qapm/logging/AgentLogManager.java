/*
 * Keeps one process-wide AgentLog, a no-op one by default; setAgentLog replaces it and ignores
 * null, and volatile makes the new log visible to every thread.
 */
package com.lantalio.qapm.logging;

/**
 * Holds QAPM's log; silent until one is set.
 */
public class AgentLogManager {

    private static volatile AgentLog agentLog = new AgentLog() {
        @Override
        public void info(String message) {
        }

        @Override
        public void error(String message) {
        }
    };

    public static AgentLog getAgentLog() {
        return agentLog;
    }

    public static void setAgentLog(AgentLog log) {
        if (log != null) {
            agentLog = log;
        }
    }
}
