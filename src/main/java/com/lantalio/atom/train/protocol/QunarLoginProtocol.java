/*
 * Describes the username-and-password login request and its reply, and shows a toast when the
 * network call fails. Param carries the credentials plus a UserSecurity block whose device ID and
 * coordinates come from GlobalEnv and LocationManager at the moment the Param is built. Result
 * exposes data.uinfo with account fields and cookie holders, and the mobile login protocol extends
 * this Result. onNetError turns the failed call's result into a long toast message.
 */
package com.lantalio.atom.train.protocol;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.train.common.manager.LocationManager;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;

import java.io.Serializable;

/**
 * 登录协议
 */
public class QunarLoginProtocol extends BaseProtocol<QunarLoginProtocol.Param, QunarLoginProtocol.Result>{

	@Override
	protected ProtocolMap getProtocolMap() {
		return ProtocolMap.QUNAR_LOGIN;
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
	    /**
	     * A new UserSecurity is built with each Param, so location is read when the Param is
	     * created; a Param kept and sent later carries the coordinates from that earlier moment.
	     */
	    public UserSecurity userSecurity = new UserSecurity();;
	    public String uname = "";
	    public String pwd = "";
	    public String deviceName = Build.MODEL;
	    public int loginT = 0;
	    public String paramJson = "";
	    public String prenum = "86";
		    
	}

	public static class UserSecurity implements Serializable
    {

		private static final long serialVersionUID = 1L;
		public String ostype = "14";

        public String terminalType = "02";

        public String stationId = "8948117";

        public String communityCode = "41208";

        /**
         * getImei returns the GlobalEnv UID, or a fixed non-empty literal when TextUtils.isEmpty
         * reports the UID null or empty, so imeiCode is never null or empty.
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
	
	public static class Result extends BaseTrainResult{

		private static final long serialVersionUID = 1L;
		
		/**
		 * Pre-filled with a UserData that itself builds a UserInfo, so data.uinfo is non-null on a
		 * fresh Result before any reply is applied.
		 */
		public UserData data = new UserData();

		public static class GlobalModel {
			public boolean doubleCarCloseFlag;
			public boolean carCloseFlag;
			public String carCloseMsg;
			public boolean errorLog;
			public int monitorLog;
			public boolean ticketAppFlag;

			public int switchSemanticServiceFlag;
			public int switchTicketAppFlag;

			public int switchFlightCloseFlag;
			public int switchHotelCloseFlag;
			public int switchTrainCloseFlag;
			public int switchWaimaiCloseFlag;
			public int switchTgClose;
			public int switchLocalLifeCloseFlag;
			public int switchDangdiCloseFlag;
			public int switchChechInCloseFlag;
			public String closeMsg;
			public int switchFlightSpecialCloseFlag;
			public int switchHourRoomCloseFlag;
			public int switchMvCloseFlag;
			public int switchLvTuCloseFlag;
			public boolean behaviors;
			public int switchFoodCloseFlag;
			public int switchDoubleCarCloseFlag;
			public int switchDjb2cCloseFlag;
			public int switchBnbCloseFlag;
			public int switchBusCloseFlag;// gongjiao
			public int switchLastMinCloseFlag;// lastMin
			public int switchVoiceServiceCloseFlag;// voice
			public boolean adClose;
			public int switchDDRCloseFlag;
			public int switchCarCloseFlag;// daijia
			public int switchDjVisaCloseFlag;// qianzheng
			public int switchLTSCloseFlag; // lts
			public int switchOverseaAirportPickupCloseFlag;
			public int switchOverseaVacationCloseFlag;
			public int switchApartCloseFlag;//公寓
				
			public int switchTravelCloseFlag;
			public int switchVacationGroupCloseFlag;
		}
	
		public static class UserData {

			public UserInfo uinfo = new UserInfo();

			public static class UserInfo {
				public int verifyStatus;
				public int loginT;
				public String exptime = "";
				public int isactive;
				public String uname = "";
				public String userid = "";
				public String phone = "";
				/**
				 * Left null by default, unlike UCookie and emailObj, which start as empty objects;
				 * callers must check phoneObj before reading its prenum, value or display.
				 */
				public PhoneObjModel phoneObj;
				public String prenum = "";
				public String pwd = "";
				public String email = "";
				public String imageurl = "";
				public int avOrOrderdetailFlag;
				public String errReason = "";
				public UCookieModel UCookie = new UCookieModel();
				public EmailObjModel emailObj = new EmailObjModel();
				// 昵称
				public String displayName = "";

				public static class UCookieModel {
					public String qcookie = "";
					public String vcookie = "";
					public String tcookie = "";
				}

				public static class EmailObjModel {
					public String prenum = "";
					public String value = "";
					public String display = "";
				}

				public static class PhoneObjModel {
					public String prenum = "";
					public String value = "";
					public String display = "";
				}

			}
		}
	}
	
	/**
	 * Adds no handling of its own beyond the base class's onSuccess.
	 */
	@Override
	protected void onSuccess() {
		super.onSuccess();
		
		
	}
	
	/**
	 * Does not call the base handler. It takes param.result and shows its bstatus.des as a long
	 * toast. When param.result is null, an empty string is passed to showLongToast instead.
	 */
	@Override
	public void onNetError(NetworkParam param) {
		BaseResult baseResult = param.result;
		String des = (baseResult == null ? "" : baseResult.bstatus.des);
		UIUtil.showLongToast(des);
	}
	
}
