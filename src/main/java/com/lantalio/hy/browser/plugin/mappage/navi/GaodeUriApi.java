/*
 * Builds a VIEW intent for a navigation URI and restricts it to one map app package. The travel
 * mode is an int constant; setMode turns any value the app does not accept into driving and sets
 * the inherited pattern code. createIntent writes each point as longitude, latitude, encoded name,
 * then maps t to a mode word and adds the driving policy digit only for driving. setM stores a
 * driving policy or show type depending on the current t, so it should run after the mode is set.
 * The enums turn their int codes into digit strings for the URI.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.net.Uri;

public class GaodeUriApi extends UriApi{

	public static final int TYPE_TRANSIT = 1;
	public static final int TYPE_DRIVING = 2;
	/**
	 * Valid codes are 1, 2 and 4; isTValid rejects 3 explicitly.
	 */
	public static final int TYPE_WALKING = 4;
	private static final int DEV_NOT_NEED_ENCRYPT = 0;
	private static final int DEV_NEED_ENCRYPT = 1;
	public int t = TYPE_DRIVING;
	private String packageName = "com.autonavi.minimap";
	/**
	 * For driving, createIntent writes this as "3" unless setM replaces it.
	 */
	private Enum option = DrivingPolicy.NOT_FREEWAY;
	private Enum showType = ShowType.SHOW_AS_MAP;
	public int dev = DEV_NOT_NEED_ENCRYPT;

	/** record coordinate */
	public GaodeUriApi(double fLat, double fLng, String fName, double tLat,
			double tLng, String tName, int mode) {
		super(fLat, fLng, fName, tLat, tLng, tName);
		setMode(mode);
	}
	
	@Override
	void setMode(Object mode) {
		this.t = (Integer) mode;
		// pattern: 1 = transit, 2 = driving
		//not given mode or illegal
		if (!isTValid()) {
			this.t = TYPE_DRIVING;
			pattern = 2;
		} else if (this.t == TYPE_TRANSIT) {
			pattern = 1;
		} else if (this.t == TYPE_DRIVING) {
			pattern = 2;
		} else if (this.t == TYPE_WALKING) {
			/* unspecified mode in walking */
			pattern = 2;
		}
	}
	
	private boolean isTValid() {
		// The range check alone would let 3 through, so it is excluded by name.
		if(t<TYPE_TRANSIT||t>TYPE_WALKING||t==3){
			return false;
		}
		return true;
	}
	
	private boolean isMValid() {
		if(option instanceof ShowType||option instanceof DrivingPolicy){
			return true;
		}
		return false;
	}
	
	private boolean isShowTypeValid(){
		if(showType instanceof ShowType){
			return true;
		}
		return false;
	}
	
	private boolean isDevValid() {
		if(dev<DEV_NOT_NEED_ENCRYPT||dev>DEV_NEED_ENCRYPT){
			return false;
		}
		return true;
	}
	
	@Override
	public Intent createIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		StringBuilder uriStr = new StringBuilder();
		uriStr.append("http://uri.amap.com/navigation?from=");
		// This URI takes longitude before latitude in each point.
		uriStr.append(fromLng);
		uriStr.append(",");
		uriStr.append(fromLat);
		uriStr.append(",");
		uriStr.append(Uri.encode(fromName));
		uriStr.append("&to=");
		uriStr.append(toLng);
		uriStr.append(",");
		uriStr.append(toLat);
		uriStr.append(",");
		uriStr.append(Uri.encode(toName));
		// The chosen way to travel, and for driving the chosen policy's digit.
		uriStr.append("&mode=");
		// 1 gives bus, 4 gives walk, and any other value, including one assigned directly to the
		// public t, gives car.
		uriStr.append(t == TYPE_TRANSIT ? "bus" : t == TYPE_WALKING ? "walk" : "car");
		if (t == TYPE_DRIVING) {
			uriStr.append("&policy=");
			// The policy's toString gives one digit, for example NOT_FREEWAY gives "3".
			uriStr.append(option);
		}
		// These fixed parameters are appended in every mode.
		uriStr.append("&coordinate=gaode&callnative=1");
		intent.setData(Uri.parse(uriStr.toString()));
		// With a package set, the intent resolves only to that app; if the app is missing,
		// startActivity throws ActivityNotFoundException.
		intent.setPackage(packageName);
		return intent;
	}
	
	
	public void setM(Enum option){
		// The accepted type depends on the current t: ShowType for transit, DrivingPolicy for
		// driving; in walking mode, or for a mismatched type, option stays unchanged.
		switch(t){
		case TYPE_TRANSIT:
			if(option instanceof ShowType){
				this.option = option;
			}
			break;
		case TYPE_DRIVING:
			if(option instanceof DrivingPolicy){
				this.option = option;
			}
			break;
		}
	}
	
	/**
	 * transit policy
	 * no use
	 */
	public enum TransitPolicy {

		/**
		 * toString gives each code as its digit, from "0" to "5"; setM accepts only ShowType and
		 * DrivingPolicy, so these values never reach option.
		 */
		FASTER(0),
		LESS_COST(1),
		LESS_TRANSFER(2),
		LESS_WALK(3),
		CONFORTABLE(4),
		NOT_SUBWAY(5);
		
		private int policy = 0;
		
		TransitPolicy(int policy){
			this.policy = policy;
		}
		
		public String toString() {
			StringBuilder policyStr = new StringBuilder("");
			switch(policy){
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
			case 4:
				policyStr.append("4");
				break;
			case 5:
				policyStr.append("5");
				break;
			}
			return policyStr.toString();
		}
	}
	
	/**
	 * driving policy
	 * only accepted by setM when t is TYPE_DRIVING
	 */
	public enum DrivingPolicy {

		FASTER(0),
		LESS_COST(1),
		SHORT_DISTANCE(2),
		NOT_FREEWAY(3),
		LESS_BLOCK(4),
		NOT_FREEWAY_AND_LESS_COST(5),
		NOT_FREEWAY_AND_LESS_BLOCK(6),
		LESS_COST_AND_LESS_BLOCK(7),
		NOT_FREEWAY_AND_LESS_COST_AND_LESS_BLOCK(8);
		
		/**
		 * The initial 3 is always replaced by the constructor's argument.
		 */
		private int policy = 3;

		DrivingPolicy(int policy) {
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
			case 4:
				policyStr.append("4");
				break;
			case 5:
				policyStr.append("5");
				break;
			case 6:
				policyStr.append("6");
				break;
			case 7:
				policyStr.append("7");
				break;
			case 8:
				policyStr.append("8");
				break;
			}
			return policyStr.toString();
		}
	}
	
	/**
	 * setM accepts this only in transit mode; toString gives "0" for the list and "1" for the map.
	 */
	public enum ShowType{
		SHOW_AS_LIST(0),
		SHOW_AS_MAP(1);
		
		private int showType = 1;
		
		ShowType(int showType){
			this.showType = showType;
		}
		
		public String toString(){
			StringBuilder showTypeStr = new StringBuilder("");
			switch(showType){
			case 0:
				showTypeStr.append("0");
				break;
			case 1:
				showTypeStr.append("1");
				break;
			}
			return showTypeStr.toString();
		}
	}
}
