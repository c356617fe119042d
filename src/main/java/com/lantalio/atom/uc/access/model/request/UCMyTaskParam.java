/*
 * Request body with only a schema string and the uuid.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

public class UCMyTaskParam extends BaseParam {
	public String schema;
    public String uuid;
}
