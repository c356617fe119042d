/*
 * Serializable holder for the prepay results given to each Action; Action reads mPrePayResult when
 * it builds order query parameters.
 */
package com.lantalio.pay.inner.core.action;

import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.outer.response.BasePrePayResult;

import java.io.Serializable;

public class ActionParam implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public BasePrePayResult mPrePayResult;
	public ThirdPrePayResult mThirdPrePayResult;
}
