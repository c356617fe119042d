/*
 * Builds the request for a mobile quick login and reads the reply in the same shape as the
 * password login. The protocol class supplies its ProtocolMap entry and a fresh Param and Result.
 * Param nests a UserSecurity block whose device model, UID and coordinates are read from global
 * singletons in field initializers. Those values are therefore fixed when the Param is
 * constructed, not when it is sent.
 */
package com.lantalio.atom.train.protocol;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.train.common.manager.LocationManager;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atomenv.GlobalEnv;

import java.io.Serializable;

/**
 * 手机快捷登录协议
 */
public class QunarLoginMobileProtocol extends BaseProtocol<QunarLoginMobileProtocol.Param, QunarLoginMobileProtocol.Result>{

	@Override
	protected ProtocolMap getProtocolMap() {
		return ProtocolMap.QUNAR_LOGIN_MOBILE;
	}
	
	@Override
	protected Param initParam() {
		return new Param();
	}

	@Override
	protected Result initResult() {
		return new Result();
	}

	public static class Param extends BaseTrainParam {

		
		private static final long serialVersionUID = 1L;
	    public UserSecurity userSecurity = new UserSecurity();;

	    public String deviceName = Build.MODEL;
	    /**
	     * Set to 1 here, where QunarLoginProtocol.Param uses 0; both params otherwise carry
	     * userSecurity, deviceName, paramJson, prenum and pwd.
	     */
	    public int loginT = 1;

	    public String paramJson = "";
	    public String prenum = "86";

	    public String pwd = "";
	    public String mobile = "";
	    public String random = "";
	    public String token = "";
		    
	}

	public static class UserSecurity implements Serializable
    {

		private static final long serialVersionUID = 1L;
		public String ostype = "14";

        public String terminalType = "02";

        public String stationId = "8948117";

        public String communityCode = "41208";

        /**
         * Initializers run in declaration order, but getImei reads only GlobalEnv, so it does not
         * depend on later fields such as latitude; a null or empty UID gives the fixed literal
         * instead.
         */
        public String imeiCode = this.getImei();

        public String latitude = LocationManager.getInstance().getLatitude();

        public String longitude = LocationManager.getInstance().getLongitude();

        private String getImei()
        {
            String imei = GlobalEnv.getInstance().getUid();
            if (TextUtils.isEmpty(imei))
            {
                imei = "865199025583471";
            }
            return imei;
        }
    }
	
	/**
	 * Inherits data and data.uinfo from the password-login Result, so replies to both logins are
	 * read through the same fields.
	 */
	public static class Result extends QunarLoginProtocol.Result{

		private static final long serialVersionUID = 1L;
		
	}
	
}
