package com.lantalio.ochatsdk.util;

public class LocationDectector {

	/**
	 * 初始化大陆的默认包含区域
	 */
	private static Area[] REGION = new Area[] { new Area(49.2204, 79.4462, 42.8899, 96.330), // 新疆伊犁到阿勒泰
			new Area(54.1415, 109.6872, 39.3742, 135.0002), // 从大兴安岭到抚远
			new Area(42.8899, 73.1246, 29.5297, 124.143255),
			new Area(29.5297, 82.9684, 26.7186, 97.0352),
			new Area(29.5297, 97.0253, 20.414096, 124.367395),
			new Area(20.414096, 107.975793, 17.871542, 111.744104), // 海南岛一带
	};

	/**
	 * 初始化大陆的剔除区域
	 */
	private static Area[] EXCLUDE = new Area[] { new Area(25.398623, 119.921265, 21.785006, 122.497559), // 台湾
			new Area(22.284, 101.8652, 20.0988, 106.665), // 越南
			new Area(21.5422, 106.4525, 20.4878, 108.051), // 越南
			new Area(55.8175, 109.0323, 50.3257, 119.127), // 俄罗斯
			new Area(55.8175, 127.4568, 49.5574, 137.0227), // 俄罗斯
			new Area(44.8922, 131.2662, 42.5692, 137.0227), // 俄罗斯
	};

	/**
	 * 判断一个点是否在中国大陆范围内：落在某个包含区域内且不在任何剔除区域内
	 * @param mapCenterLatitude 纬度
	 * @param mapCenterLongitude 经度
	 * @return 在大陆范围内返回 true
	 */
	public static boolean isInsideChina(double mapCenterLatitude, double mapCenterLongitude) {
		// The first include box that holds the point decides the result; the exclusion boxes are
		// then checked regardless of which include box matched.
		for (int i = 0; i < REGION.length; i++) {
			if (inArea(REGION[i], mapCenterLatitude, mapCenterLongitude)) {
				for (int j = 0; j < EXCLUDE.length; j++) {
					if (inArea(EXCLUDE[j], mapCenterLatitude, mapCenterLongitude))
						return false;
				}
				return true;
			}
		}
		// A point outside every include box is reported as outside, without checking the
		// exclusions.
		return false;
	}

	/**
	 * 判断一个点是否包含在一个矩形中
	 * 
	 * @param area 矩形区域
	 * @param mapCenterLatitude 纬度
	 * @param mapCenterLongitude 经度
	 * @return 点在矩形内（含边界）返回 true
	 */
	private static boolean inArea(Area area, double mapCenterLatitude, double mapCenterLongitude) {
		// Bounds are inclusive, so a point exactly on an exclusion edge counts as excluded.
		return area.west <= mapCenterLongitude && area.east >= mapCenterLongitude && area.north >= mapCenterLatitude && area.south <= mapCenterLatitude;
	}

	private static class Area {
		
		public double west;
		public double north;
		public double east;
		public double south;

		/**
		 * 构建一个矩形
		 * 
		 * @param lat1 矩形一角的纬度
		 * @param lng1 矩形一角的经度
		 * @param lat2 对角的纬度
		 * @param lng2 对角的经度
		 */
		public Area(double lat1, double lng1, double lat2, double lng2) {
			// Corners may come in any order, e.g. (49.2204, 79.4462, 42.8899, 96.330) gives west
			// 79.4462, east 96.330, north 49.2204, south 42.8899; a box therefore cannot span the
			// ±180 meridian.
			west = Math.min(lng1, lng2);
			north = Math.max(lat1, lat2);
			east = Math.max(lng1, lng2);
			south = Math.min(lat1, lat2);
		}

	}
}
