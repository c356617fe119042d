package com.lantalio.pay.inner.hybrid;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * The answer to the order query after a hybrid payment: status "0" when the query worked, and then
 * the order's pay status (SUCCESS, ACCEPT or another).
 */
public class HybridOrderQueryResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String status;
	public String statusmsg;
	public QueryData data;

	public static class QueryData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String payStatus;
	}
}
