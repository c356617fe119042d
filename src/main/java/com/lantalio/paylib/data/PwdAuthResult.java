/*
 * Result of the password-auth page as built by getPwdAuthResult: status holds one of the RESULT
 * codes, next to the token and its type.
 */
package com.lantalio.paylib.data;

import java.io.Serializable;

public class PwdAuthResult implements Serializable {

    public static final int RESULT_SUCCESS   = 0;
    public static final int RESULT_FAILED   = 1;
    public static final int RESULT_CANCEL  = 2;

    private static final long serialVersionUID = 1L;

    public int     status;

    public String pwdToken;
    public String tokenType;

}
