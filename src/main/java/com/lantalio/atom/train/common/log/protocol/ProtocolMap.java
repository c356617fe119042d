/*
 * Service entries for the two log protocols; getDesc returns the string, while name() gives the
 * constant name ServiceMap uses.
 */
package com.lantalio.atom.train.common.log.protocol;

/**
 * 需要转ubc日志的映射
 */
enum ProtocolMap {
	UBC_COLLECT("ubc_collect"),
	UBC_CLIENT_CONFIG("ubc_clientConfig");
	
	private final String mType;

	private ProtocolMap(String type) {
		this.mType = type;
	}
	
	public String getDesc(){
		return mType;
	}
}
