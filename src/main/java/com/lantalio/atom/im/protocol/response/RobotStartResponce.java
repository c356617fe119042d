package com.lantalio.atom.im.protocol.response;

import com.lantalio.atom.im.jsonPojo.CCRobotStartData;
import com.lantalio.imsdk.core.jsonbean.BaseJsonResult;

/**
 * The answer to the callcenter robot's start (robot/robotStart.do).
 */
public class RobotStartResponce extends BaseJsonResult {
    public CCRobotStartData data;
}
