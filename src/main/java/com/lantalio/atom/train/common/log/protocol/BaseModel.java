/*
 * Serializable base for nested models inside protocol parameters and results.
 */
package com.lantalio.atom.train.common.log.protocol;

import java.io.Serializable;

class BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
}
