/*
 * Builds a VIEW intent for a route-planning web URI with no package set, so any app that handles
 * the link can open it. The travel type is a string, and setMode turns null or empty into drive
 * and sets the inherited pattern code. createIntent writes each point as latitude, longitude plus
 * an encoded name, then the type, the policy digit and the caller source. setPolicy stores a
 * policy only when its enum matches the current type.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.net.Uri;

public class TengxunUriApi extends UriApi{

	public static final String TYPE_BUS = "bus";
	public static final String TYPE_DRIVE = "drive";
	public String type = TYPE_DRIVE;
	/**
	 * setPolicy can assign only a BusPolicy or DrivePolicy, so isPolicyValid is always true and
	 * the policy parameter is always written, "1" by default.
	 */
	private Enum policy = DrivePolicy.NOT_FREEWAY;
	
	/** record coordinate */
	public TengxunUriApi(double fLat, double fLng, String fName, double tLat,
			double tLng, String tName, String mode) {
		super(fLat, fLng, fName, tLat, tLng, tName);
		setMode(mode);
	}

	@Override
	void setMode(Object mode) {
		// A non-empty string other than the two constants is kept as the type and written to the
		// URI as is, with pattern left unchanged.
		this.type = (String) mode;
		// pattern: 1 = transit, 2 = driving
		//not given mode
		if(this.type == null || this.type.equals("")){
			this.type = TYPE_DRIVE;
			pattern = 2;
			//given mode
		}else if(this.type.equals(TYPE_BUS)){
			pattern = 1;
		}else if(this.type.equals(TYPE_DRIVE)){
			pattern = 2;
		}
	}

	private boolean isTypeValid() {
		// After setMode, type is never null or empty, so this can only fail if the public field is
		// assigned directly.
		return (type == null||type.equals("")) ? false : true;
	}
	
	private boolean isPolicyValid() {
		return (policy instanceof DrivePolicy || policy instanceof BusPolicy) ? true : false;
	}
	
	@Override
	public Intent createIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		StringBuilder uriStr = new StringBuilder();
		uriStr.append("http://apis.map.qq.com/uri/v1/routeplan?");
		//1) basic parameter
		//1.1 起点相关信息
		uriStr.append("fromcoord=");
		uriStr.append(fromLat);
		uriStr.append(",");
		uriStr.append(fromLng);
		uriStr.append("&from=");
		uriStr.append(Uri.encode(fromName));
		//1.2 设置终点相关信息
		uriStr.append("&tocoord=");
		uriStr.append(toLat);
		uriStr.append(",");
		uriStr.append(toLng);
		uriStr.append("&to=");
		uriStr.append(Uri.encode(toName));
		//1.3 出行方式-公交/驾车(可选)
		if(isTypeValid()){
			uriStr.append("&type=");
			uriStr.append(type);
		}
		//2) extra parameter
		//2.1 公交/驾车策略(可选)
		if(isPolicyValid()){
			uriStr.append("&policy=");
			uriStr.append(policy);
		}
		//2.3 调用来源(可选)
		if(isSrcValid()){
			uriStr.append("&referer=");
			uriStr.append(src);
		}
		// Without setPackage, the system chooses any activity that handles this http URI.
		intent.setData(Uri.parse(uriStr.toString()));
		return intent;
	}
	
	public void setPolicy(Enum policy) {
		// The policy must match the current type; for example, while type is "bus",
		// DrivePolicy.FASTER is ignored.
		if(type.equals(TYPE_BUS)){
			if(policy instanceof BusPolicy){
				this.policy = policy;
			}
		}else if(type.equals(TYPE_DRIVE)){
			if(policy instanceof DrivePolicy){
				this.policy = policy;
			}
		}
	}
	/**
	 * policy when pattern is driving
	 */
	public enum DrivePolicy {

		FASTER(0),//最快捷
		NOT_FREEWAY(1),//不走高速
		DISTANCE(2);//走距离
		
		/**
		 * The initial 0 is always replaced by the constructor's argument.
		 */
		private int policy = 0;

		DrivePolicy(int policy) {
			this.policy = policy;
		}

		public String toString() {
			StringBuilder policyStr = new StringBuilder("");
			switch (policy) {
			case 0:
				policyStr.append("0");
				break;
			case 1:
				policyStr.append("1");
				break;
			case 2:
				policyStr.append("2");
				break;
			}
			return policyStr.toString();
		}
	}
	
	/**
	 * policy when pattern is bus
	 */
	public enum BusPolicy {

		FASTER(0),//少时间
		LESS_TRANSFER(1),//少换乘
		LESS_WALK(2),//少步行
		NOT_SUBWAY(3);//不坐地铁
		
		private int policy = 0;

		BusPolicy(int policy) {
			this.policy = policy;
		}

		public String toString() {
			StringBuilder policyStr = new StringBuilder("");
			switch (policy) {
			case 0:
				policyStr.append("0");
				break;
			case 1:
				policyStr.append("1");
				break;
			case 2:
				policyStr.append("2");
				break;
			case 3:
				policyStr.append("3");
				break;
			}
			return policyStr.toString();
		}
	}
}
