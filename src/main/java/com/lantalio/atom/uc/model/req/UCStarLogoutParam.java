/*
 * Logout request holding a uuid, the qcookie, vcookie and tcookie strings, and a starTicket.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class UCStarLogoutParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String uuid;
    public String qcookie;
    public String vcookie;
    public String tcookie;
    public String starTicket;
}
