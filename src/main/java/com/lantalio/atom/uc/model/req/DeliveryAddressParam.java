/*
 * Request parameters with a code string and the isInterF flag, which starts false.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class DeliveryAddressParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String code;
    public boolean isInterF;
}
