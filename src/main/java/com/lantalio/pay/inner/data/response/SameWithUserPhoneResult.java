/*
 * Carries whether a phone matches the user's, with flag, int status and message; STATUS_OK is 0.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

public class SameWithUserPhoneResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static final int STATUS_OK = 0;
	
    public boolean flag;
    
    public int status;
    
	public String statusmsg = "";

	public SameWithUserPhone data;

	public static class SameWithUserPhone implements BaseData {

	    public String isSamePhone;
	    
	    /**
	     * Case-insensitive; null or any text other than "true" gives false.
	     */
	    public boolean isSamePhone() {
	        return "true".equalsIgnoreCase(isSamePhone);
	    }
	}
}
