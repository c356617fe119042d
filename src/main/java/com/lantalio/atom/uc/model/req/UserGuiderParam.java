/*
 * User-guide request fields carrying only one string, type.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class UserGuiderParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String type;
}
