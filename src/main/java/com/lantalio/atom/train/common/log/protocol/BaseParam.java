/*
 * Common request fields shared by this package's protocol parameters.
 */
package com.lantalio.atom.train.common.log.protocol;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

class BaseParam extends BaseCommonParam{
	private static final long serialVersionUID = 1L;
	public String innerSource;
	public String uuid = UCUtils.getInstance().getUuid();
	/**
	 * BaseProtocol overwrites this with the page host's extJson before each request.
	 */
	public String extJson = "";
}
