package com.lantalio.imsdk.core.protocol;

import com.lantalio.imsdk.core.jsonbean.RequestRobotInfo;
import com.lantalio.imsdk.core.jsonbean.RobotInfoResult;

import java.util.List;

/**
 * The cards of the chat's robots (public platforms), from the chat API.
 */
public class RobotAPI {

    public static void getRobotInfo(List<RequestRobotInfo> robots, ProtocolCallback.UnitCallback<RobotInfoResult> callback) {
        MessageAPI.post("domain/get_robot_info", robots, RobotInfoResult.class, callback);
    }
}
