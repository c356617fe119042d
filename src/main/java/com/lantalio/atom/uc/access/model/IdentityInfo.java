/*
 * Serializable record of one credential for a contact, held as public strings: type code,
 * operation id, masked and full numbers, contact id and expiry date. The constructors fill only
 * some of these fields, and none of the three sets rid or contactid, so callers must assign those
 * directly.
 */
package com.lantalio.atom.uc.access.model;

import java.io.Serializable;

public class IdentityInfo implements Serializable {

    /**
     * 证件类型
     */
    public String credentialsType;

    /**
     * 证件操作ID
     */
    public String rid;

    /**
     * 证件显示号码
     */
    public String credentialsNoDisplay;

    /**
     * 证件号码
     */
    public String credentialsNo;
    /**
     * 联系人id
     */
    public String contactid;

    /**
     * 失效日期
     */
    public String invalidDay;

    public IdentityInfo(String credentialsType, String credentialsNoDisplay, String credentialsNo, String invalidDay) {
        this.credentialsType = credentialsType;
        this.credentialsNoDisplay = credentialsNoDisplay;
        this.credentialsNo = credentialsNo;
        this.invalidDay = invalidDay;
    }

    public IdentityInfo() {
        super();
    }

    public IdentityInfo(String credentialsType) {
        super();
        this.credentialsType = credentialsType;
    }
}
