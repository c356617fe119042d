/*
 * Describes one user action by actionName, tied to a uuid and to a session, device, user and
 * product; every field is a string.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class UserActionCollectParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String actionName;
    public String uuid;
    public String sessionId;
    public String deviceId;
    public String userId;
    public String productId;
    public String deviceName;
}
