package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.lantalio.tools.log.QLog;

import java.net.URISyntaxException;

public class BaiduUriApi extends UriApi{

	/**
	 * Appended as &region= only when non-null and non-empty; callers assign it directly before
	 * calling createIntent.
	 */
	public String region = null;
	public static final String MODE_TRANSIT ="transit";
	public static final String MODE_DRIVING = "driving";
	public static final String MODE_WALKING = "walking";
	private String coordType = null;
	private String scheme = "bdapp";
	private String packageName = "com.baidu.BaiduMap";
	public String originRegion = null;
	public String destinationRegion = null;
	public String mode = null;

	/**
	 * Maps a CoordType int code to its name; initCoordTypeStrs fills it in the constructor, so
	 * setCoordType can always find all four entries.
	 */
	private SparseArray<String> coordTypeStrs = new SparseArray<String>();
	
	
	
	/** record coordinate */
	public BaiduUriApi(double fLat, double fLng, String fName, double tLat,
			double tLng, String tName, String mode) {
		super(fLat, fLng, fName, tLat, tLng, tName);
		// setMode replaces this at once with the argument, falling back to driving only when the
		// argument is null or empty.
		this.mode = MODE_DRIVING;
		setMode(mode);
		initCoordTypeStrs();
	}

	private void initCoordTypeStrs() {
		coordTypeStrs.put(CoordType.BD09LL.type, CoordType.BD09LL.toString());
		coordTypeStrs.put(CoordType.BD09MC.type, CoordType.BD09MC.toString());
		coordTypeStrs.put(CoordType.GCJ02.type, CoordType.GCJ02.toString());
		coordTypeStrs.put(CoordType.WGS84.type, CoordType.WGS84.toString());
	}

	@Override
	void setMode(Object mode) {
		// A non-empty string other than the three constants is kept as is, with pattern left
		// unchanged, and isModeValid later leaves it out of the URI; for example "cycling" yields
		// no &mode= parameter.
		this.mode = (String) mode;
		// pattern: 1 = transit, 2 = driving, 3 = walking
		//不能为空或者空串
		if(this.mode==null||this.mode.equals("")){
			//not given mode
			this.mode = MODE_DRIVING;
			pattern = 2;
		}else if(this.mode.equals(MODE_TRANSIT)){
			pattern = 1;
		}else if(this.mode.equals(MODE_DRIVING)){
			pattern = 2;
		}else if(this.mode.equals(MODE_WALKING)){
			pattern = 3;
		}
	}

	@Override
	public Intent createIntent() {
		StringBuilder uriStr = new StringBuilder();
		uriStr.append("intent://map/direction?");
		uriStr.append("origin=latlng:");
		uriStr.append(fromLat);
		uriStr.append(",");
		uriStr.append(fromLng);
		uriStr.append("|name:");
		// Uri.encode percent-escapes the name, so characters such as '|' or '&' in it cannot split
		// the parameter list.
		uriStr.append(Uri.encode(fromName));
		uriStr.append("&destination=latlng:");
		uriStr.append(toLat);
		uriStr.append(",");
		uriStr.append(toLng);
		uriStr.append("|name:");
		uriStr.append(Uri.encode(toName));
		//optional
		if(region!=null&&!region.equals("")){
			uriStr.append("&region=");
			uriStr.append(region);
		}
		if(originRegion!=null&&!originRegion.equals("")){
			uriStr.append("&origin_region=");
			uriStr.append(originRegion);
		}
		if(destinationRegion!=null&&!destinationRegion.equals("")){
			uriStr.append("&destination_region=");
			uriStr.append(destinationRegion);
		}
		if(isModeValid()){
			uriStr.append("&mode=");
			uriStr.append(mode);
		}
		if(isSrcValid()){
			uriStr.append("&src=");
			uriStr.append(src);
		}
		// Parts after "#Intent;" up to ";end" are read by Intent.parseUri as the scheme and
		// package of the resulting intent.
		uriStr.append("#Intent;");
		uriStr.append("scheme=");
		uriStr.append(scheme);
		uriStr.append(";");
		uriStr.append("package=");
		uriStr.append(packageName);
		uriStr.append(";end");
		Intent intent = null;
		try {
			intent = Intent.parseUri(uriStr.toString(), 0);
		} catch (URISyntaxException e){
			QLog.e(BaiduUriApi.class.getSimpleName(), e);
		}
		return intent;
	}
	
	private boolean isModeValid() {
		// True only for the three mode constants, for example "driving"; null or any other string
		// gives false.
		if(mode==null||(mode!=null&&!(mode.equals(MODE_TRANSIT)||mode.equals(MODE_DRIVING)||mode.equals(MODE_WALKING)))){
			return false;
		}
		return true;
	}

	/**
	 * Sets the coordinate type if the given value is a CoordType.
	 * 
	 * @param coordType
	 * @see CoordType
	 */
	public void setCoordType(Enum coordType){
		if(coordType instanceof CoordType){
			// The enum's int code is the lookup key, for example GCJ02 has code 2 and stores
			// "gcj02"; enums of any other type leave coordType unchanged.
			this.coordType = coordTypeStrs.get(((CoordType)coordType).type);
		}
	}
	
	/**
	 * map coordinate type
	 */
	public enum CoordType{
		
		BD09LL(0),
		BD09MC(1),
		GCJ02(2),
		WGS84(3);
		
		/**
		 * The code serves as both the SparseArray key and the switch selector in toString.
		 */
		private int type = 0;
		
		CoordType(int type){
			this.type = type;
		}
		
		@Override
		public String toString() {
			StringBuilder typeStr = new StringBuilder("");
			switch(type){
			case 0:
				typeStr.append("bd09ll");
				break;
			case 1:
				typeStr.append("bd09mc");
				break;
			case 2:
				typeStr.append("gcj02");
				break;
			case 3:
				typeStr.append("wgs84");
				break;
			}
			return typeStr.toString();
		}
		
	}
}
