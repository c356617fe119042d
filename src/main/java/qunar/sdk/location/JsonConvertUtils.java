/*
 * Converts lists of QLocation to and from a JSON array string through the TempLoc holder, so only
 * latitude, longitude, time, country, country code and the abroad flag survive a round trip. Both
 * directions return null for null or empty input and for any exception, rather than throwing.
 */
package qunar.sdk.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonConvertUtils {

	public static String changeArrayDateToJson(List<QLocation> mLocationArray) {
		if (mLocationArray == null || mLocationArray.size() == 0) {
			return null;
		}
		// Mutates the caller's list: entries are dropped from the front until five remain, so a
		// list of 7 loses its first two.
		while (mLocationArray.size() > 5) {
			mLocationArray.remove(0);
		}
		try {
			List<TempLoc> locl = new ArrayList<TempLoc>();
			for (QLocation loc : mLocationArray) {
				TempLoc tempLoc = new TempLoc(loc.getLatitude(), loc.getLongitude(),
						loc.getTime());
				tempLoc.country = loc.getCountry();
				tempLoc.countryCode = loc.getCountryCode();
				tempLoc.isAbroad = loc.getIsAbroad();
				locl.add(tempLoc);
			}
			return JSON.toJSON(locl).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static List<QLocation> changeJsonToArray(String str) {
		try {
			List<TempLoc> list = JSONObject.parseArray(str, TempLoc.class);
			if (list == null || list.size() == 0) {
				return null;
			}
			List<QLocation> listt = new ArrayList<QLocation>();
			for (TempLoc tempLoc : list) {
				QLocation location = new QLocation(tempLoc.mLatitude, tempLoc.mLongitude);
				location.setTime(tempLoc.mTime);
				location.setCountry(tempLoc.country);
				location.setCountryCode((tempLoc.countryCode));
				location.setisAbroad(tempLoc.isAbroad);
				listt.add(location);
			}
			return listt;
		} catch (Exception e) {
			return null;
		}
	}
}
