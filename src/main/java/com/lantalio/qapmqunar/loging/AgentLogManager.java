package com.lantalio.qapmqunar.loging;

import com.lantalio.qapm.logging.AgentLog;

/**
 * The app side's name for QAPM's log holder: the log set here is the one QAPM writes to.
 */
public class AgentLogManager {

    public static AgentLog getAgentLog() {
        return com.lantalio.qapm.logging.AgentLogManager.getAgentLog();
    }

    public static void setAgentLog(AgentLog log) {
        com.lantalio.qapm.logging.AgentLogManager.setAgentLog(log);
    }
}
