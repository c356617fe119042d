/*
 * Extends an Android Location with country, country code, an abroad flag, a direction value and a
 * location-type label. The set method fills these from a Baidu BDLocation and is called by the
 * BDLocation constructor, while the other constructors only set the provider or coordinates.
 */
package qunar.sdk.location;

import android.location.Location;

import com.baidu.location.BDLocation;

import java.io.Serializable;

public class QLocation extends Location implements Serializable {

	private static final long serialVersionUID = 1L;
	private String locType;
	private String country = "";
	private String countryCode = "";
	private boolean isAbroad = false;
	private int mCurrentDirection = 0;

	public QLocation(BDLocation location) {
		super("bmap");
		set(location);
	}

	public QLocation(String provider) {
		super(provider);
	}

	public QLocation(double lat, double lng) {
		super("bmap");
		setLatitude(lat);
		setLongitude(lng);
	}

	public void set(BDLocation location) {

		// Clears inherited Location state so values from an earlier fix do not carry over; locType
		// is not cleared here.
		reset();

		setProvider("bmap");
		setLatitude(location.getLatitude());
		setLongitude(location.getLongitude());
		setAltitude(location.getAltitude());
		setAccuracy(location.getRadius());
		setBearing(location.getDirection());
		// Time is the device clock at conversion, not a time read from the BDLocation.
		setTime(System.currentTimeMillis());
		if (location.hasSpeed()) {
			setSpeed(location.getSpeed());
		} else {
			removeSpeed();
		}

		setCountry(location.getCountry());
		setCountryCode(location.getCountryCode());

		// A null, empty or "0" country code means not abroad; any other code, e.g. "CN", sets
		// isAbroad true.
		if (countryCode == null || "".equals(countryCode)
				|| "0".equals(countryCode)) {
			setisAbroad(false);
		} else {
			setisAbroad(true);
		}

		setBDLocType(location.getLocType());
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setisAbroad(boolean isAbroad) {
		this.isAbroad = isAbroad;
	}

	public boolean getIsAbroad() {
		return isAbroad;
	}

	public int getmCurrentDirection() {
		return mCurrentDirection;
	}

	public void setmCurrentDirection(int mCurrentDirection) {
		this.mCurrentDirection = mCurrentDirection;
	}
	/**
	 * Only the four listed codes map to labels; any other code leaves locType as it was, null if
	 * never set.
	 */
	private void setBDLocType(int type) {
		if (61 == type) {
			locType = "gps";
		} else if (65 == type) { // 定位缓存的结果
			locType = "cache";
		} else if (66 == type) { // 离线定位结果
			locType = "offline";
		} else if (161 == type) { // 网络定位结果，网络定位定位成功
			locType = "network";
		}
	}
	
	String getLocType(){
		return locType;
	}
}
