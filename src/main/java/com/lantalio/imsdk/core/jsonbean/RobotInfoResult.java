package com.lantalio.imsdk.core.jsonbean;

import java.util.List;

/**
 * The cards of robots (public platforms): name, and its body (shown name, description, avatar,
 * whether it takes replies and whether its news are raw html).
 */
public class RobotInfoResult extends BaseJsonResult {
    public List<RobotItemResult> data;

    public static class RobotItemResult {
        public String rbt_name;
        public RobotBody rbt_body;
    }

    public static class RobotBody {
        public String robotCnName;
        public String robotDesc;
        public String headerurl;
        public boolean replayable;
        public boolean rawhtml;
    }
}
