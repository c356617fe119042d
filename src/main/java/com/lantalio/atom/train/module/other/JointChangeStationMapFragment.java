/*
 * Shows two train stations on a map and lets the user navigate from one to the other in an
 * external map app. initView sorts the two location entries into start and end and builds their
 * markers, carrying each marker's pop-up data in a Bundle. Once the map loads, the markers are
 * placed, their info windows opened and the view zoomed out. The only4FirstRoute flag is reset on
 * each map load; it makes the first route result or timeout only assign the start and end display
 * markers, and the base class's analysis callbacks are skipped meanwhile. Tapping the end
 * station's window finds installed navigation apps and launches a route intent, or offers to
 * install one.
 */
package com.lantalio.atom.train.module.other;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.map.MarkerFactory;
import com.lantalio.atom.train.common.ui.fragment.map.TrainBaseRouteFragment;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.other.AroundInfoPopHolder.AroundPopInfo;
import com.lantalio.atom.train.protocol.TrafficOrderBookingProtocol.Result.TrainLocationInfo;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarInfoWindow;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QunarRouteNode;
import qunar.sdk.mapapi.listener.RoutePlaneResultType;

public class JointChangeStationMapFragment extends TrainBaseRouteFragment<JointChangeStationMapFragment.FragmentInfo> {

	public static class FragmentInfo extends BaseFragmentInfo {

		private static final long serialVersionUID = 1L;
		/**
		 * Must hold exactly two entries (see validateData); the one with firstPathFlag true
		 * becomes the start and the other the end.
		 */
		public List<TrainLocationInfo> trainLocationInfoList = new ArrayList<TrainLocationInfo>();
	}

	/**
	 * Store key for the navigation app the user last picked; chooseMapApp writes it and
	 * isInstallMapApp reads it to list that app first.
	 */
	private static final String HOTEL_DETAIL_MAP_CHOOSE_THIRD_APP = "joint_detail_map_choose_third_app";
	private QunarMapView mapView;
	/**
	 * start and end are location-less markers handed to the route search for its end points;
	 * startMarker and endMarker are the station markers actually placed on the map.
	 */
	private QMarker start;
	private QMarker end;
	private QMarker startMarker;
	private QMarker endMarker;

	/**
	 * Default to empty entries so neither is null when the list lacks a start flag or an end flag.
	 */
	private TrainLocationInfo startLocationInfo = new TrainLocationInfo();
	private TrainLocationInfo endLocationInfo = new TrainLocationInfo();

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.atom_train_joint_change_station_map_fragment, container, false);
	}

	@Override
	protected boolean validateData() {
	    // Any count other than two rejects the data before the base checks run.
	    if (ArrayUtil.size(mFragmentInfo.trainLocationInfoList) != 2) {
	        return false;
	    }
		return super.validateData();
	}

	@Override
	protected void initFromView(View contentView) {
		mapView = (QunarMapView) contentView.findViewById(R.id.atom_train_mapView);
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleBar("站点地图",true);
		initPois();
	}

	private void initPois() {
		// Later entries overwrite earlier ones: for [A(flag false), B(flag true)] the start is B
		// and the end is A; if both carry the same flag, the other side keeps its empty default.
		for (TrainLocationInfo locationInfo : mFragmentInfo.trainLocationInfoList) {
			if (locationInfo.firstPathFlag) {
				startLocationInfo = locationInfo;
			} else {
				endLocationInfo = locationInfo;
			}
		}
		AroundPopInfo startAroundPopInfo = new AroundPopInfo();
		startAroundPopInfo.locationInfo = startLocationInfo;
		AroundPopInfo endAroundPopInfo = new AroundPopInfo();
		endAroundPopInfo.locationInfo = endLocationInfo;
		// Both markers use the end icon's height; it rides in each Bundle so onMarkerClick can
		// pass it to the info window.
		int markerHeight = getResources().getDrawable(R.drawable.atom_train_icon_end).getIntrinsicHeight();
		QLocation startLocaltion = MarkerFactory.formatGpoint(startLocationInfo, mapView.getQunarMapType(), false);
		startMarker = new QMarker(startLocaltion, R.drawable.atom_train_icon_start);
		Bundle startExtraBundle = new Bundle();
		startExtraBundle.putInt(MarkerFactory.MARKER_HEIGHT, markerHeight);
		// Stored as Serializable so onMarkerClick can read the pop info back from the marker
		// itself and build the window without searching the list again.
		startExtraBundle.putSerializable(MarkerFactory.AROUND_INFO, startAroundPopInfo);
		startMarker.setExtraInfo(startExtraBundle);

		QLocation endLocaltion = MarkerFactory.formatGpoint(endLocationInfo, mapView.getQunarMapType(), false);
		endMarker = new QMarker(endLocaltion, R.drawable.atom_train_icon_end);
		Bundle endExtraBundle = new Bundle();
		endExtraBundle.putInt(MarkerFactory.MARKER_HEIGHT, markerHeight);
		endExtraBundle.putSerializable(MarkerFactory.AROUND_INFO, endAroundPopInfo);
		endMarker.setExtraInfo(endExtraBundle);
	}

	private void setMapShow() {

		List<QMarker> markers = new ArrayList<QMarker>();

		if (startMarker != null) {
			markers.add(startMarker);
			qunarMap.addMarker(startMarker);
			// Calls onMarkerClick directly so the info window opens without a tap; the start
			// marker is handled before the end marker.
			onMarkerClick(startMarker);
		}
		if (endMarker != null) {
			markers.add(endMarker);
			qunarMap.addMarker(endMarker);
			onMarkerClick(endMarker);
		}
		if (qunarMap != null) {
			qunarMap.addMarkers(markers, false);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * True until the first route result or timeout after each map load; while true, the route
	 * callbacks below handle things here instead of in the base class.
	 */
	private boolean only4FirstRoute = true;

	@Override
	protected void refreshView() {
	}

	@Override
	protected void onMapLoadFinish() {
		// Reset before the markers are placed so the next route callback is again treated as the
		// first.
		only4FirstRoute = true;
		setMapShow();
		zoomOut();
	}

	private void zoomOut() {
		// Posted to the main thread with a 500 ms delay, so the zoom-out runs after the marker
		// additions instead of in the same pass.
		UIUtil.postToMain(new Runnable() {
			@Override
			public void run() {
				qunarMapControl.zoomOut();
			}
		}, 500);
	}

	@Override
	public QunarMapView getQunarMapView() {
		return mapView;
	}

	@Override
	protected void retryRoutePlane(QunarRouteType type, String mode) {

	}

	/**
	 * 为绘制路线时展示的点位置调整
	 */
	@Override
	public void onRoutePlanCallback(boolean isSuccess, String message, ArrayList<QunarRouteNode> data, int routeLineCount) {
		// First callback after a map load: the flag is cleared and the icon-only markers go to the
		// route search, and the result is not drawn through the base class; every later callback
		// goes to super.
		if (only4FirstRoute) {
			only4FirstRoute = false;
			if (start == null) {
				// Created with a null location and kept across map loads; only their icons are set
				// here.
				start = new QMarker(null, R.drawable.atom_train_icon_start);
			}
			if (end == null) {
				end = new QMarker(null, R.drawable.atom_train_icon_end);
			}
			routePlanSearch.appointStartEndShowMarker(start, end);

		} else {
			super.onRoutePlanCallback(isSuccess, message, data, routeLineCount);
		}
	}

	@Override
	public void onRouteTimeOut(QunarRouteType type, String mode) {
		// A first-route timeout also clears the flag, but passes null markers instead of the icon
		// ones.
		if (only4FirstRoute) {
			only4FirstRoute = false;
			routePlanSearch.appointStartEndShowMarker(null, null);
		} else {
			super.onRouteTimeOut(type, mode);
		}
	}

	@Override
	public void routeAnalysisStartCallback() {
		// Skipped while the first route is pending, so the base class's analysis-start handling
		// does not run for it.
		if (only4FirstRoute) {
			return;
		} else {
			super.routeAnalysisStartCallback();
		}
	}

	@Override
	public void routeAnalysisEndCallback(RoutePlaneResultType resultType) {
		// Likewise skipped for the first route, so only later route analyses reach the base
		// class's end handling.
		if (only4FirstRoute) {
			return;
		} else {
			super.routeAnalysisEndCallback(resultType);
		}
	}

	/** 弹出提示框 **/
	@Override
	public void onMarkerClick(QMarker marker) {
		// The base handling runs first; the window is built only if the map exists and the marker
		// carries a Bundle, which both station markers from initPois do.
		super.onMarkerClick(marker);
		if (qunarMap == null) {
			return;
		}

		Bundle extraInfo = marker.getExtraInfo();
		if (extraInfo != null) {
			AroundPopInfo aroundPopInfo = (AroundPopInfo) extraInfo.getSerializable(MarkerFactory.AROUND_INFO);
			int markerHeight = extraInfo.getInt(MarkerFactory.MARKER_HEIGHT);

			// A new holder is made per click; its root view becomes the window content, and
			// aroundPopInfo rides along as the object onInfoWindowClick later receives.
			AroundInfoPopHolder aroundInfoPopHolder = new AroundInfoPopHolder(this);
			aroundInfoPopHolder.setData(aroundPopInfo);
			QunarInfoWindow window = new QunarInfoWindow(aroundInfoPopHolder.getRootView(), marker, aroundPopInfo, markerHeight, this);
			qunarMap.showInfoWindow(window);
		}
	}
	
	@Override
	public void onInfoWindowClick(Object info) {
		if(info == null){
			return;
		}
		String chooseThirdAppName = "";

		if (info instanceof AroundPopInfo) {
			// The start station's window does nothing; only the end station's window launches
			// navigation, and the route always runs from start to end.
			if (((AroundPopInfo) info).locationInfo.firstPathFlag) {
				return;
			}
			final String startStationName, startGPoint, endStationName, endGPoint;
			startStationName = startLocationInfo.station;
			// Points are joined as "lat,lng", e.g. lat 39.9 and lng 116.4 give "39.9,116.4", which
			// chooseMapAppIntent splits apart again.
			startGPoint = startLocationInfo.lat + "," + startLocationInfo.lng;
			endStationName = endLocationInfo.station;
			endGPoint = endLocationInfo.lat + "," + endLocationInfo.lng;

			final List<ResolveInfo> resInfoValid = isInstallMapApp();
			if (!ArrayUtils.isEmpty(resInfoValid)) {
				// A single app is launched directly; with several, a dialog lists their labels in
				// the same order as resInfoValid, so the chosen index maps straight back to its
				// package.
				if (resInfoValid.size() == 1) {
					chooseThirdAppName = resInfoValid.get(0).activityInfo.packageName;
					chooseMapApp(chooseThirdAppName, startStationName, endStationName, startGPoint, endGPoint);
				} else {
					String[] packages = new String[resInfoValid.size()];
					for (int i = 0; i < resInfoValid.size(); i++) {
						packages[i] = resInfoValid.get(i).activityInfo.loadLabel(getContext().getPackageManager()).toString();
					}
					DialogUtil.showSingleChoiceDialog(FragmentUtil.getActiveFragment(), "请选择导航APP", packages, null, -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									String chooseThirdAppName = resInfoValid.get(which).activityInfo.packageName;
									chooseMapApp(chooseThirdAppName, startStationName, endStationName, startGPoint, endGPoint);
								}
							});
				}
			} else {
				// 用户手机没有安装任何导航APP，弹出默认的Dialog提示安装
				showDefaultMapDialog();
			}
		}
	}

	private void showDefaultMapDialog() {
		// The two arrays are parallel: the picked index selects both the display name and the
		// package id.
		final String[] MAP_NAMES = new String[] { "百度地图", "高德地图" };
		final String[] PACKAGE_IDS = new String[] { "com.baidu.BaiduMap", "com.autonavi.minimap" };
		DialogUtil.showSingleChoiceDialog(FragmentUtil.getActiveFragment(), "请选择导航APP", MAP_NAMES, null, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						chooseInstallMap(MAP_NAMES[which], PACKAGE_IDS[which]);
					}
				});
	}

	private void chooseInstallMap(final String mapName, final String packageId) {
		DialogUtil.showDialog(this, "提示", "您还未安装" + mapName + "，请先安装", "不了，谢谢", null, "去安装",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Opens the store's details page for the package; if no activity
							// handles the market URI, the exception is only logged.
							intent.setData(Uri.parse("market://details?id=" + packageId));
							startActivity(intent);
						} catch (Exception e) {
							QLog.e(e);
						}
					}
				}, true);
	}

	public void chooseMapApp(String chooseThirdAppName, String startStationName, String endStationName, String startGPoint,
			String endGPoint) {

		// 存储用户选择的APP到Store
		StoreManager.getInstance().put(HOTEL_DETAIL_MAP_CHOOSE_THIRD_APP, chooseThirdAppName);

		// A null intent skips the launch, and a failed launch is only logged.
		Intent intent = chooseMapAppIntent(chooseThirdAppName, startStationName, endStationName, startGPoint, endGPoint);
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (Exception e) {
				QLog.e(e);
			}
		}
	}

	public static Intent chooseMapAppIntent(String chooseThirdAppName, String startStationName, String endStationName, String startGPoint,
			String endGPoint) {
		Intent intent = new Intent();
		// Without an app name or either point, only the app's launch activity is targeted by class
		// name; with all three present, a route intent is built.
		if (TextUtils.isEmpty(chooseThirdAppName) || TextUtils.isEmpty(startGPoint) || TextUtils.isEmpty(endGPoint)) {
			if (chooseThirdAppName.startsWith("com.baidu.BaiduMap")) {
				// 打开app
				intent.setClassName("com.baidu.BaiduMap", "com.baidu.baidumaps.WelcomeScreen");
			} else if (chooseThirdAppName.startsWith("com.autonavi.minimap")) {
				intent.setClassName("com.autonavi.minimap", "com.autonavi.map.activity.SplashActivity");
			}
		} else {
			String[] startGPointArray = startGPoint.split(",");
			String[] endGPointArray = endGPoint.split(",");
			if (ArrayUtils.isEmpty(startGPointArray) || ArrayUtils.isEmpty(endGPointArray)) {
				return null;
			}
			// Each point is "lat,lng", so index 0 holds the latitude and index 1 the longitude.
			String slat = startGPointArray[0];
			String slon = startGPointArray[1];
			String dlat = endGPointArray[0];
			String dlon = endGPointArray[1];
			if (chooseThirdAppName.startsWith("com.baidu.BaiduMap")) {
				try {
					// The com.baidu.BaiduMap branch parses an intent: URI carrying both points and
					// station names; if parsing throws, the blank Intent made above is returned.
					intent = Intent.getIntent("intent://map/direction?origin=latlng:" + slat + "," + slon + "|name:" + startStationName
							+ "&destination=latlng:" + dlat + "," + dlon + "|name:" + endStationName
							+ "&mode=driving&src=com.Qunar|QunarApp#Intent;scheme=bdapp;package=" + chooseThirdAppName + ";end");
				} catch (URISyntaxException e) {
					QLog.e("intent", e.getMessage());
				}
			} else if (chooseThirdAppName.startsWith("com.autonavi.minimap")) {
				String endpoint = endGPoint;
				String[] endGPointArray2 = endpoint.split(",");
				if (ArrayUtils.isEmpty(endGPointArray2)) {
					return null;
				}
				// The com.autonavi.minimap branch sets a route URI with the same four coordinates
				// and both station names as query values.
				Uri uri = Uri.parse("androidamap://route?sourceApplication=QunarApp"
						+ "&sid=BGVIS1"
						+ "&slat=" + slat
						+ "&slon=" + slon
						+ "&sname=" + startStationName
						+ "&did=BGVIS2"
						+ "&dlat=" + dlat
						+ "&dlon=" + dlon
						+ "&dname=" + endStationName
						+ "&dev=0" + "&m=0" + "&t=2" + "&style=0");
				intent.setData(uri);
			}
		}

		// A name matching neither package prefix returns the blank Intent.
		return intent;
	}

	private List<ResolveInfo> isInstallMapApp() {
		return isInstallMapApp(getContext());
	}

	public static List<ResolveInfo> isInstallMapApp(Context context) {
		// Keyed by the app type from isAvilible, so at most one entry per app kind survives, and a
		// later match of the same kind replaces an earlier one.
		List<ResolveInfo> baiduOrAmapList = new LinkedList<ResolveInfo>();
		Map<String, ResolveInfo> tempMap = new HashMap<String, ResolveInfo>();
		// The geo URI only serves as a probe: the query finds activities that accept a view intent
		// for a geo location.
		Uri uri = Uri.parse("geo:38.899533,-77.036476");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		String chooseThirdAppName = (String) StoreManager.getInstance().get(HOTEL_DETAIL_MAP_CHOOSE_THIRD_APP, "");
		if (resolveInfos != null && !ArrayUtils.isEmpty(resolveInfos)) {
			for (ResolveInfo resolveInfo : resolveInfos) {
				if (isAvilible(resolveInfo) != 0) {
					tempMap.put(Integer.toString(isAvilible(resolveInfo)), resolveInfo);
				}
			}
		}
		List<Map.Entry<String, ResolveInfo>> list = new ArrayList<Map.Entry<String, ResolveInfo>>(tempMap.entrySet());
		// Sorting the keys puts "1" before "2", so the com.baidu.BaiduMap entry comes ahead of
		// com.autonavi.minimap.
		Collections.sort(list, new Comparator<Map.Entry<String, ResolveInfo>>() {
			@Override
			public int compare(Map.Entry<String, ResolveInfo> o1, Map.Entry<String, ResolveInfo> o2) {
				return o1.getKey().toString().compareTo(o2.getKey());
			}
		});
		// The app saved by chooseMapApp then moves to the front: if the saved package is
		// com.autonavi.minimap, the result is [autonavi, baidu].
		for (int i = 0; i < list.size(); i++) {
			if ((list.get(i)).getValue().activityInfo.packageName.equals(chooseThirdAppName)) {
				baiduOrAmapList.add(0, list.get(i).getValue());
			} else {
				baiduOrAmapList.add(list.get(i).getValue());
			}
		}
		return baiduOrAmapList;
	}

	/**
	 * Returns 1 for a com.baidu.BaiduMap package, 2 for com.autonavi.minimap and 0 otherwise;
	 * matching uses contains, so longer package names holding these parts count too.
	 */
	private static int isAvilible(ResolveInfo resolveInfo) {
		return resolveInfo != null && resolveInfo.activityInfo.packageName.contains("com.baidu.BaiduMap") ? 1 :
				resolveInfo.activityInfo.packageName.contains("com.autonavi.minimap") ? 2 : 0;
	}
}
