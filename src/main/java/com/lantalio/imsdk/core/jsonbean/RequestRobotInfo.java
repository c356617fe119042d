package com.lantalio.imsdk.core.jsonbean;

/**
 * One robot (public platform) to ask about: its name and the version of its card known here.
 */
public class RequestRobotInfo {
    public String robot_name;
    public int version;

    public RequestRobotInfo(String robotName, int version) {
        this.robot_name = robotName;
        this.version = version;
    }
}
