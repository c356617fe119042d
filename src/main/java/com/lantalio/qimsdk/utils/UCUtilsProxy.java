/*
 * Wraps the UCUtils singleton so that the three cookies and the validation flag can come either
 * from UCUtils or from values stored here; set_userLocalData decides which source those four
 * getters use. User id, name, phone and email always come from UCUtils. init clears the stored
 * values and turns local mode off.
 */
package com.lantalio.qimsdk.utils;

import com.lantalio.patch.util.UCUtils;

public class UCUtilsProxy {

	private UCUtils ucUtils;
	
	private static UCUtilsProxy instance;

    private String qcookie;
    private String vcookie;
    private String tcookie;
    private boolean userValidated;
    /**
     * When true, the cookie and validation getters return the stored fields instead of asking
     * UCUtils.
     */
    private boolean userLocalData;
	
	private UCUtilsProxy(){
		ucUtils = UCUtils.getInstance();
		
	}
	
	/**
	 * Creates the single instance on the first call; later calls return that same object.
	 */
	public static UCUtilsProxy getInstanse(){
		if(instance == null){
			instance = new UCUtilsProxy();            
		}
		return instance;
	}
	
	/**
	 * Before this runs, the cookie fields are null, so turning on local mode first would make the
	 * cookie getters return null.
	 */
	public void init(){
        qcookie = "";
        vcookie = "";
        tcookie = "";
        userValidated = false;
        userLocalData = false;
	}

	public String get_qcookie() {
        if (userLocalData) {
            return qcookie;
        } else {
            return ucUtils.getQcookie();
        }
	}

	/**
	 * The setters only store values; a stored value is returned only while userLocalData is true.
	 */
	public void set_qcookie(String qcookie) {
        this.qcookie = qcookie;
	}

	public String get_vcookie() {
        if (userLocalData) {
            return vcookie;
        } else {
            return ucUtils.getVcookie();
        }
	}

	public void set_vcookie(String vcookie) {
        this.vcookie = vcookie;
    }

	public String get_tcookie() {
        if (userLocalData) {
            return tcookie;
        } else {
            return ucUtils.getTcookie();
        }
	}

    public void set_tcookie(String tcookie) {
        this.tcookie = tcookie;
    }

	public boolean is_userVilidate() {
        if (userLocalData) {
            return userValidated;
        } else {
            return ucUtils.userValidate();
        }
	}

    public void set_userVilidate(boolean userValidated) {
        this.userValidated = userValidated;
    }

    public void set_userLocalData(boolean userLocalData) {
        this.userLocalData = userLocalData;
    }

	/**
	 * Identity getters ignore local mode and read from UCUtils every time.
	 */
	public String getUserid() {
		return UCUtils.getInstance().getUserid();
	}

	public String getUsername() {
		return UCUtils.getInstance().getUsername();
	}

	public String getPhone() {
		return UCUtils.getInstance().getPhone();
	}
	
	public String getEmail() {
	    return UCUtils.getInstance().getEmail();
	}
}
