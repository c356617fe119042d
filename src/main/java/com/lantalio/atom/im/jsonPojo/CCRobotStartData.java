package com.lantalio.atom.im.jsonPojo;

/**
 * The callcenter robot's start (robot/robotStart.do): the robot's session, and the agent and
 * agent session when the user is already with a human agent.
 */
public class CCRobotStartData {
    public String sessionId;
    public String agentId;
    public String agentSid;
    public String notReal;
}
