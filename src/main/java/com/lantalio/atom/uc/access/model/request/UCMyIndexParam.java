/*
 * Request body carrying vipQpVersion, schema and the session uuid.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

public class UCMyIndexParam extends BaseParam {
	public int vipQpVersion;
	public String schema;
    public String uuid;
}
