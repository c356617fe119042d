/*
 * A plain request bean holding a uuid and four cookie strings, with no constructor logic; every
 * field defaults to null.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

public class UCGetStarTicketParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String uuid;
    public String tcookie;
    public String qcookie;
    public String scookie;
    public String vcookie;
}
