/*
 * Request parameters for sending an SMS code to a phone and prenum, with type, thirdKey, userId,
 * uuid, captchaCookie and answer as plain strings.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class GetVcodeParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String phone;
    public String prenum;
    public String type;
    public String thirdKey;
    public String userId;
    public String uuid;
    public String captchaCookie;
    public String answer;
}
