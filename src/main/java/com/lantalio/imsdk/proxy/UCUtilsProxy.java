/*
 * Holds one shared proxy over UCUtils that answers cookie and validation queries either from
 * UCUtils or from values stored locally. set_userLocalData(true) switches the three cookie getters
 * and is_userVilidate to the fields filled by the setters, while false, the default, defers to
 * UCUtils. init resets every local value to empty or false, which also turns local mode off.
 */
package com.lantalio.imsdk.proxy;

import com.lantalio.patch.util.UCUtils;

public class UCUtilsProxy {

	private UCUtils ucUtils;

	private String _qcookie;
	private String _vcookie;
	private String _tcookie;
	private boolean _userVilidate;
	private boolean _userLocalData;

	private static UCUtilsProxy instanse;

	private UCUtilsProxy() {
		ucUtils = UCUtils.getInstance();
	}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static UCUtilsProxy getInstanse() {
		if (instanse == null) {
			instanse = new UCUtilsProxy();
		}
		return instanse;
	}

	public void init() {
		_qcookie = "";
		_vcookie = "";
		_tcookie = "";
		_userVilidate = false;
		_userLocalData = false;
	}

	public String get_qcookie() {
		// In local mode the stored field is returned even if never set: null before init, empty
		// after it.
		if (_userLocalData) {
			return _qcookie;
		} else {
			return ucUtils.getQcookie();
		}
	}

	public void set_qcookie(String _qcookie) {
		this._qcookie = _qcookie;
	}

	public String get_vcookie() {
		if (_userLocalData) {
			return _vcookie;
		} else {
			return ucUtils.getVcookie();
		}
	}

	public void set_vcookie(String _vcookie) {
		this._vcookie = _vcookie;
	}

	public String get_tcookie() {
		if (_userLocalData) {
			return _tcookie;
		} else {
			return ucUtils.getTcookie();
		}
	}

	public void set_tcookie(String _tcookie) {
		this._tcookie = _tcookie;
	}

	public boolean is_userVilidate() {
		if (_userLocalData) {
			return _userVilidate;
		} else {
			return ucUtils.userValidate();
		}
	}

	public void set_userVilidate(boolean _userVilidate) {
		this._userVilidate = _userVilidate;
	}

	public void set_userLocalData(boolean _userLocalData) {
		this._userLocalData = _userLocalData;
	}

	/**
	 * These profile getters ignore the local-mode flag and fetch UCUtils.getInstance() on each
	 * call instead of using the cached field.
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
