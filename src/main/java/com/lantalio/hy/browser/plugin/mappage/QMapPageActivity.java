/*
 * Shows a list of map points on an embedded map page, with markers, info windows, a locate button
 * and an optional city-and-time header row. Callers build the launch intent with createIntent.
 * onCreate reads the extras, hands the point list to a presenter, builds the title bar and map
 * view, then draws the markers through showPoints. The presenter holds the point list and the
 * current location, and the locate button and click handlers read both from it. Marker and
 * info-window clicks read back the MapPoint stored as marker data, then open its scheme, show an
 * info window or start a route display.
 */
package com.lantalio.hy.browser.plugin.mappage;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QActivity;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.plugin.mappage.navi.JZLocationConverter;
import com.lantalio.hy.browser.plugin.mappage.navi.NaviUtility;
import com.lantalio.hy.browser.qunar.R;
import com.lantalio.hy.util.TypefacesFactory;
import com.lantalio.tools.AppType;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarInfoWindow;
import qunar.sdk.mapapi.QunarMapInitOptions;
import qunar.sdk.mapapi.QunarMapType;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.SDKInitializer;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.MapClickListener;
import qunar.sdk.mapapi.listener.MapLoadedCallback;
import qunar.sdk.mapapi.listener.MarkerClickListener;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;

/**
 * Implements the view side of the map-page contract. Fields set in onCreate stay null when the
 * activity finishes early, which is why onDestroy checks them.
 */
public class QMapPageActivity extends QActivity implements IMapPageContract.IMapPageView {

    /**
     * Created in onCreate only after the SDK map type has been checked. Every marker, info window
     * and camera move goes through it.
     */
    protected QunarMapView vQunarMap;
    /**
     * Holds the point list and the current location. The locate button and the click listeners
     * read both from here and keep no copies.
     */
    protected IMapPageContract.IMapPagePresenter mMainPresenter;

    /**
     * Animation duration passed to each setMapCenter call made by the locate button.
     */
    private final int mMoveDuration = 500;
    private static final String TAG = "QMapPageActivity";

    /**
     * Request code for every scheme opened from a marker or an info window. onActivityResult adds
     * no handling of its own.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Defaults to true and is replaced only when the intent carries the ShowLocate extra. It
     * decides both whether the locate button is visible and whether location starts.
     */
    private boolean isShowLocate = true;

    /**
     * Extra keys shared by both createIntent overloads and onCreate. Renaming a key on one side
     * alone makes onCreate miss that data.
     */
    private interface IntentKey {
        String PointList    = "points_list";
        String ShowLocate   = "show_action_button";
        String Title        = "title";
        String LeaveCityName= "leave_city_name";
        String TimeDesc     = "time_desc";
    }

    /**
     * Values stored as the locate button's tag, recording what the next tap does.
     */
    public interface ActionType {
        int LOCATE       = 0;
        int SINGLE_POINT = 1;
    }

    /**
     * A null list is replaced with an empty ArrayList, so the PointList extra is always present;
     * onCreate finishes the activity when that extra is missing. A non-null list is cast to
     * Serializable, so a list implementation that is not serializable throws ClassCastException
     * here.
     */
    public static Intent createIntent(Context pContext, String pTitle, List<MapPoint> pPointList, boolean pShowLocate) {
        Intent intent = new Intent();
        intent.setClass(pContext, QMapPageActivity.class);
        intent.putExtra(IntentKey.Title, pTitle);
        intent.putExtra(IntentKey.ShowLocate, pShowLocate);
        if(pPointList == null) {
            intent.putExtra(IntentKey.PointList, new ArrayList<MapPoint>());
        } else {
            intent.putExtra(IntentKey.PointList, (Serializable) pPointList);
        }
        return intent;
    }

    /**
     * Same as the shorter overload, plus the leave-city name and the time text. The header row
     * shows only when both of these are non-empty.
     */
    public static Intent createIntent(Context pContext, String pTitle, String pLeaveCityName, String pTimeDesc, List<MapPoint> pPointList, boolean pShowLocate) {
        Intent intent = new Intent();
        intent.setClass(pContext, QMapPageActivity.class);
        intent.putExtra(IntentKey.Title, pTitle);
        intent.putExtra(IntentKey.ShowLocate, pShowLocate);
        intent.putExtra(IntentKey.LeaveCityName, pLeaveCityName);
        intent.putExtra(IntentKey.TimeDesc, pTimeDesc);
        if(pPointList == null) {
            intent.putExtra(IntentKey.PointList, new ArrayList<MapPoint>());
        } else {
            intent.putExtra(IntentKey.PointList, (Serializable) pPointList);
        }
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is torn down on every destroy because onCreate initializes it on every create,
        // including the paths that finish early.
        SDKInitializer.destroy();
        // Null when onCreate finished before the map view was built, for example when the point
        // list extra or the SDK map type was missing.
        if(vQunarMap != null) {
            vQunarMap.onDestroy();
        }
        // Null when onCreate returned before creating the presenter.
        if(mMainPresenter != null) {
            mMainPresenter.onDestroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any early return, so the unconditional SDKInitializer.destroy in onDestroy
        // always has a matching initialize.
        SDKInitializer.initialize(getApplication(), QunarMapType.BAIDU, true);

        // Without the point list extra there is nothing to show, so the activity finishes before
        // any view or presenter is created.
        if(getIntent() == null || !getIntent().hasExtra(IntentKey.PointList)) {
            finish();
            return;
        }

        mMainPresenter = new MapPagePresenterImpl(QMapPageActivity.this);
        // After this call the presenter's list, not the raw extra, is what showPoints and the
        // click handlers use.
        mMainPresenter.addPointList((List<MapPoint>) getIntent().getSerializableExtra(IntentKey.PointList), true);

        // Empty strings are folded to null, so an empty title and a missing title behave the same;
        // the leave-city and time extras below follow the same rule.
        String title = null;
        if(!TextUtils.isEmpty(getIntent().getStringExtra(IntentKey.Title))) {
            title = getIntent().getStringExtra(IntentKey.Title);
        }

        String leaveCityName = null;
        if(!TextUtils.isEmpty(getIntent().getStringExtra(IntentKey.LeaveCityName))) {
            leaveCityName = getIntent().getStringExtra(IntentKey.LeaveCityName);
        }
        String timeDesc = null;
        if(!TextUtils.isEmpty(getIntent().getStringExtra(IntentKey.TimeDesc))) {
            timeDesc = getIntent().getStringExtra(IntentKey.TimeDesc);
        }

        LayoutInflater inflater = LayoutInflater.from(QMapPageActivity.this);
        RelativeLayout vRootView = (RelativeLayout) inflater.inflate(R.layout.atom_browser_activity_mappage, null, false);

        // The back control is a TextView that draws an icon-font glyph, sized from the shared
        // title icon dimension. Tapping it runs the normal back handling.
        TextView leftImageView = (TextView) vRootView.findViewById(R.id.actionbarBack);
            Typeface font = TypefacesFactory.getHyTtf(getApplicationContext());
            leftImageView.setTypeface(font);
            leftImageView.setText("\uf07d");
            leftImageView.setTextColor(Color.BLACK);
            leftImageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(com.lantalio.hy.browser.base.R.dimen.atom_browser_title_icon_size));
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMapPageActivity.this.onBackPressed();
            }
        });
        leftImageView.setVisibility(View.VISIBLE);

        TextView vActionbarTitle = (TextView) vRootView.findViewById(R.id.actionbarTitle);
        vActionbarTitle.setText(title);

        View vMapLeaveCityAndTimeLayout = vRootView.findViewById(R.id.rlMapCityDescContainer);

        // The header row needs both values. With only one of them the whole row is hidden.
        if(!TextUtils.isEmpty(leaveCityName) && !TextUtils.isEmpty(timeDesc)) {
            TextView vMapLeaveCityName = (TextView) vRootView.findViewById(R.id.mapLeaveCityName);
            vMapLeaveCityName.setText(leaveCityName);
            TextView vMapTimeDescName = (TextView) vRootView.findViewById(R.id.mapTimeDescName);
            vMapTimeDescName.setText(timeDesc);
            vMapLeaveCityAndTimeLayout.setVisibility(View.VISIBLE);
        } else {
            vMapLeaveCityAndTimeLayout.setVisibility(View.GONE);
        }

        ViewGroup mapContainer = (ViewGroup) vRootView.findViewById(R.id.mapContainer);
        // Turns the compass on and the scale and zoom controls off. The map type must come from
        // the SDK initialized above.
        QunarMapInitOptions options = new QunarMapInitOptions();
        options.compassEnabled = true;
        options.scaleControlEnabled = false;
        options.zoomControlsEnabled = false;
        // If the SDK singleton or its map type is missing, the map cannot be built, so the
        // activity logs and finishes. vQunarMap then stays null.
        SDKInitializer mSdkInitializer = SDKInitializer.getSDKInitializer();
        if(mSdkInitializer != null) {
            QunarMapType qunarMapType = mSdkInitializer.getInitMapType();
            if(qunarMapType != null) {
                options.mapType = qunarMapType;
            } else {
                QLog.d(TAG, "SDKInitializer instance's mapType is null", new Object[0]);
                finish();
                return;
            }
        } else {
            QLog.d(TAG, "SDKInitializer instance not be initialize! it's null", new Object[0]);
            finish();
            return;
        }
        // The map view is created in code and added to the layout's container instead of being
        // inflated.
        vQunarMap = new QunarMapView(this, options);
        vQunarMap.getQunarMap().setOnMapLoadedCallback(new MapLoadedCallback() {
            @Override
            public void onMapLoaded() {

            }
        });
        mapContainer.addView(vQunarMap);

        ImageView vActionLocate = (ImageView) vRootView.findViewById(R.id.actionLocate);
        if(getIntent().hasExtra(IntentKey.ShowLocate)) {
            isShowLocate = getIntent().getBooleanExtra(IntentKey.ShowLocate, isShowLocate);
        }
        // When shown, the button switches between centering on the user and centering on the first
        // point, and uses its tag to hold that state.
        if(isShowLocate) {
            vActionLocate.setTag(ActionType.LOCATE);
            vActionLocate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView vActionLocate = (ImageView) v;
                    // With more than one point every tap locates the user. With zero or one point,
                    // a locate tap sets up the next tap to jump to the point.
                    int nextActionType = ActionType.LOCATE;
                    if (!(mMainPresenter.getPointList() != null && mMainPresenter.getPointList().size() > 1)) {
                        nextActionType = ActionType.SINGLE_POINT;
                    }
                    // A missing or non-Integer tag is treated as LOCATE.
                    Object tag = vActionLocate.getTag();
                    int actionType = ActionType.LOCATE;
                    if (tag != null && (tag instanceof Integer)) {
                        actionType = (Integer) tag;
                    }
                    switch (actionType) {
                        case ActionType.LOCATE:
                            // Centering is skipped while no location is known, but the tag still
                            // advances.
                            QLocation myLocation = mMainPresenter.getMyLocation();
                            if (myLocation != null) {
                                vQunarMap.getQunarMapControl().setMapCenter(myLocation, true, mMoveDuration);
                            }
                            // Example with one point: the first tap centers on the user and
                            // switches the tag to SINGLE_POINT with the address icon; the second
                            // tap centers on the point and restores LOCATE. With three points
                            // every tap stays LOCATE.
                            if (nextActionType != ActionType.LOCATE) {
                                vActionLocate.setTag(ActionType.SINGLE_POINT);
                                vActionLocate.setImageResource(R.drawable.atom_browser_mappage_ic_action_address);
                            } else {
                                vActionLocate.setTag(ActionType.LOCATE);
                                vActionLocate.setImageResource(R.drawable.atom_browser_mappage_ic_action_locate);
                            }
                            break;
                        case ActionType.SINGLE_POINT:
                            // Only the first point is used. An empty list leaves the map where it
                            // is and still resets the button.
                            MapPoint mapPoint = (mMainPresenter.getPointList() != null && !mMainPresenter.getPointList().isEmpty()) ? mMainPresenter.getPointList().get(0) : null;
                            if (mapPoint != null) {
                                vQunarMap.getQunarMapControl().setMapCenter(new QLocation(mapPoint.blat, mapPoint.blng), true, mMoveDuration);
                            }
                            vActionLocate.setTag(ActionType.LOCATE);
                            vActionLocate.setImageResource(R.drawable.atom_browser_mappage_ic_action_locate);
                            break;
                    }
                }
            });
            vActionLocate.setVisibility(View.VISIBLE);
        } else {
            vActionLocate.setVisibility(View.GONE);
        }

        // The content view is set only after every early return, so an activity that finishes
        // early never shows a partly built layout.
        setContentView(vRootView);

        // On API 23 and above the status bar background is fully transparent and its text color is
        // set. Below that a partly opaque black background is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(QMapPageActivity.this, Color.parseColor("#00000000"));
            ImmersiveStatusBarUtils.setStatusBarTextColor(QMapPageActivity.this, false);
        } else {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(QMapPageActivity.this, Color.parseColor("#33000000"));
        }

        // The layout has its own title bar, so any platform action bar is hidden.
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

        // Location is requested only when the locate button is shown.
        if(isShowLocate) {
            mMainPresenter.startLocation(QMapPageActivity.this);
        }

        showPoints(mMainPresenter.getPointList());
    }

    /**
     * 显示多个点
     */
    private void showPoints(List<MapPoint> pPointList) {
        // A null list draws nothing and installs no marker click listener.
        if(pPointList != null) {
            List<QMarker> markerList = new ArrayList<QMarker>();

            // Each MapPoint is stored as its marker's data, and the click listener reads it back
            // from there.
            for(int i = 0; i < pPointList.size(); i++) {
                MapPoint mapPoint = pPointList.get(i);
                QMarker marker = null;
                // Type 100 points get an inflated view showing the name and description. All other
                // points use an icon, falling back to the default drawable.
                if(100 == mapPoint.type) {
                    LayoutInflater inflater = LayoutInflater.from(QMapPageActivity.this);
                    View vView = inflater.inflate(R.layout.atom_browser_view_mappage_city_marker, null,
                        false);
                    TextView vCityName = (TextView) vView.findViewById(R.id.markerCityName);
                    vCityName.setText(mapPoint.name);
                    TextView vTimeDesc = (TextView) vView.findViewById(R.id.markerTimeDesc);
                    vTimeDesc.setText(mapPoint.desc);
                    marker = new QMarker(new QLocation(mapPoint.blat, mapPoint.blng), vView);
                }
                else {
                    marker = new QMarker(new QLocation(mapPoint.blat, mapPoint.blng), mapPoint.getIconDrawableId(R.drawable.atom_browser_mappage_ic_default));
                }
                marker.setData(mapPoint);
                markerList.add(marker);
            }

            // One listener serves all markers, including the location marker added later by
            // updateWithLocation, because showPoint is given no listener of its own there.
            vQunarMap.getQunarMap().setOnMarkerClickListener(new MarkerClickListener() {
                @Override
                public void onMarkerClick(QMarker qMarker) {
                    Object data = qMarker.getData();
                    if(data != null && (data instanceof MapPoint)) {
                        MapPoint mapPoint = (MapPoint) data;
                        // A click on a marker whose coordinates exactly equal the current location
                        // is ignored, so the user's own marker opens nothing.
                        if(mMainPresenter.getMyLocation() != null &&
                            (mMainPresenter.getMyLocation().getLatitude() == mapPoint.blat && mMainPresenter.getMyLocation().getLongitude() == mapPoint.blng)) {
                            return;
                        }
                        // Type 100 markers open their scheme with no info window, and an empty
                        // scheme makes the click do nothing. Throwables from the dispatch are
                        // logged, so a scheme that fails cannot crash the page.
                        if(100 == mapPoint.type) {
                            // 如果是城市中转信息，点击marker的点击事件是弹起到详情页
                            if(!TextUtils.isEmpty(mapPoint.scheme)) {
                                try {
                                    SchemeDispatcher.sendSchemeForResult(QMapPageActivity.this, mapPoint.scheme, REQUEST_CODE);
                                } catch (Throwable e) {
                                    QLog.e(TAG, e);
                                }
                            }
                        } else {
                            // Other markers get an info window built from the point, bound to this
                            // marker and using a new click listener.
                            vQunarMap.getQunarMap().showInfoWindow(new QunarInfoWindow(createInfoWindow(mapPoint), qMarker, mapPoint, 100, createInfoWindowClickListener()));
                        }
                    }
                }
            });

            // Auto zoom is switched on before the markers are added.
            vQunarMap.getQunarMap().isAutoMarkersZoom(true);
            vQunarMap.getQunarMap().addMarkers(markerList, false);
            // With exactly one point that is not type 100, its info window opens at once.
            // markerList has one entry per point, so index 0 matches that point.
            if(pPointList.size() == 1) {
                MapPoint mapPoint = pPointList.get(0);
                QMarker qMarker = markerList.get(0);
                if(mapPoint != null && qMarker != null) {
                    if(100 != mapPoint.type) {
                        vQunarMap.getQunarMap().showInfoWindow(new QunarInfoWindow(createInfoWindow(mapPoint), qMarker, mapPoint, 100, createInfoWindowClickListener()));
                    }
                }
            }
        }
    }

    /**
     * Each call returns a new listener. It reacts only to MapPoint payloads and branches on the
     * point's action.
     */
    private QunarInfoWindowClickListener createInfoWindowClickListener() {
        return new QunarInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Object o) {
                if(o != null && (o instanceof MapPoint)) {
                    MapPoint mapPoint = (MapPoint) o;
                    if(2 == mapPoint.getAction()) {
                        // Navigation needs a known current location. Without one, the tap does
                        // nothing.
                        if (mMainPresenter != null && mMainPresenter.getMyLocation() != null) {
                            QLocation myLocationBD = mMainPresenter.getMyLocation();
                            QLocation endLocationBD = new QLocation(mapPoint.blat, mapPoint.blng);

                            QLocation myLocationGaoDe = null;
                            QLocation endLocationGaoDe = null;

                            // Except in the miniApk app type, both ends are converted from BD-09
                            // to GCJ-02. Despite its name, endLatLng holds the converted current
                            // location and startLatLng holds the converted destination.
                            if (!"miniApk".equals(AppType.getAppType(QMapPageActivity.this))) {
                                JZLocationConverter.LatLng endLatLng = JZLocationConverter.bd09ToGcj02(new JZLocationConverter.LatLng(myLocationBD.getLatitude(), myLocationBD.getLongitude()));
                                JZLocationConverter.LatLng startLatLng = JZLocationConverter.bd09ToGcj02(new JZLocationConverter.LatLng(mapPoint.blat, mapPoint.blng));

                                // If either conversion returns null, or the app type is miniApk,
                                // both converted locations are passed to NaviUtility as null
                                // alongside the BD-09 pair.
                                if (endLatLng != null && startLatLng != null) {
                                    myLocationGaoDe = new QLocation(endLatLng.getLatitude(), endLatLng.getLongitude());
                                    endLocationGaoDe = new QLocation(startLatLng.getLatitude(), startLatLng.getLongitude());
                                }
                            }

                            // The current-location label is fixed text, and the destination label
                            // is the point's name.
                            NaviUtility.showRouteOnMap(QMapPageActivity.this, myLocationGaoDe, myLocationBD, "我的位置", endLocationGaoDe, endLocationBD, mapPoint.name);
                        }
                    } else if(1 == mapPoint.getAction()) {
                        if(!TextUtils.isEmpty(mapPoint.scheme)) {
                            try {
                                SchemeDispatcher.sendSchemeForResult(QMapPageActivity.this, mapPoint.scheme, REQUEST_CODE);
                            } catch (Throwable e) {
                                QLog.e(TAG, e);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds the info window content. Its action row mirrors the branches in
     * createInfoWindowClickListener, so a new action value needs changes in both places.
     */
    private View createInfoWindow(MapPoint pMapPoint) {
        LayoutInflater inflater = LayoutInflater.from(QMapPageActivity.this);
        View mViewGroup = inflater.inflate(R.layout.atom_browser_view_mappage_info_window, null, false);
        TextView vProductName = (TextView) mViewGroup.findViewById(R.id.poiName);
        String name = pMapPoint.name;
        // Names longer than 12 characters are cut: a 15-character name becomes its first 12
        // characters plus "...", which is 15 characters in total. A 12-character name stays whole,
        // and a null name is set as is.
        if(name != null && name.length() > 12) {
            name = pMapPoint.name.substring(0, 12) + "...";
        }
        vProductName.setText(name);

        View vPoiVDivider = mViewGroup.findViewById(R.id.poiVDivider);
        LinearLayout vPoiActionLayout = (LinearLayout) mViewGroup.findViewById(R.id.poiActionLayout);
        ImageView vPoiActionIcon = (ImageView) mViewGroup.findViewById(R.id.poiActionIcon);
        TextView vPoiActionName = (TextView) mViewGroup.findViewById(R.id.poiActionName);

        // Action 2 shows a navigation entry and action 1 a detail entry. Any other value hides
        // both the divider and the action row.
        if(2 == pMapPoint.getAction()) {
            vPoiActionName.setText("导航");
            vPoiActionIcon.setImageResource(R.drawable.atom_browser_mappage_ic_navi);
            vPoiVDivider.setVisibility(View.VISIBLE);
            vPoiActionLayout.setVisibility(View.VISIBLE);
        } else if(1 == pMapPoint.getAction()) {
            vPoiActionName.setText("详情");
            vPoiActionIcon.setImageResource(R.drawable.atom_browser_mappage_ic_detail);
            vPoiVDivider.setVisibility(View.VISIBLE);
            vPoiActionLayout.setVisibility(View.VISIBLE);
        } else {
            vPoiVDivider.setVisibility(View.GONE);
            vPoiActionLayout.setVisibility(View.GONE);
        }

        return mViewGroup;
    }

    /**
     * 显示单个点
     */
    private void showPoint(MapPoint pPoint) {
        // Adds the marker without touching the marker click listener.
        showPoint(pPoint, null);
    }

    /**
     * 显示单个点
     */
    private void showPoint(MapPoint pPoint, MarkerClickListener pMarkerClickListener) {
        // A null point is ignored. A non-null listener replaces the one showPoints set for all
        // markers.
        if(pPoint != null) {
            QMarker marker = new QMarker(new QLocation(pPoint.blat, pPoint.blng), pPoint.getIconDrawableId(R.drawable.atom_browser_mappage_ic_default));
            marker.setData(pPoint);
            if(pMarkerClickListener != null) {
                vQunarMap.getQunarMap().setOnMarkerClickListener(pMarkerClickListener);
            }
            vQunarMap.getQunarMap().addMarker(marker);
        }
    }

    /**
     * Each call installs a map-click listener that closes any open info window, then adds a marker
     * with the my-location drawable at the given coordinates. pMyLocation must be non-null.
     */
    @Override
    public void updateWithLocation(final QLocation pMyLocation) {
        vQunarMap.getQunarMap().setOnMapClickListener(new MapClickListener() {
            @Override
            public void onMapClick(QLocation qLocation) {
                vQunarMap.getQunarMap().hideInfoWindow();
            }
        });
        showPoint(new MapPoint(R.drawable.atom_browser_mappage_ic_mark_mylocation, pMyLocation.getLatitude(), pMyLocation.getLongitude()));
    }

    @Override
    public void updateWithTimeout() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Formats the request as text. For example, permissions {a, b} with code 7 give
     * requestPermission([a, b], 7).
     */
    @Override
    public void processPermission(String[] permissions, int requestCode) {
        StringBuilder permissionStr = new StringBuilder();
        permissionStr.append("requestPermission([");
        for(int i = 0; i < permissions.length; i++) {
            permissionStr.append(permissions[i]);
            if((permissions.length - 1) == i) {
                permissionStr.append("]");
                permissionStr.append(", ");
            } else {
                permissionStr.append(", ");
            }
        }
        permissionStr.append(requestCode).append(")");
    }

    @Override
    public void processPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses the same layout as processPermission, with the request code first and the grant
        // results after the permission list, each separated by commas.
        StringBuilder permissionStr = new StringBuilder();
        permissionStr.append("onRequestPermissionResult(");
        permissionStr.append(requestCode).append(", [");
        for(int i = 0; i < permissions.length; i++) {
            permissionStr.append(permissions[i]);
            if((permissions.length - 1) == i) {
                permissionStr.append("]");
                permissionStr.append(", ");
            } else {
                permissionStr.append(", ");
            }
        }
        for (int i = 0; i < grantResults.length; i++) {
            permissionStr.append(grantResults[i]);
            if ((grantResults.length - 1) == i) {
                permissionStr.append("]");
                permissionStr.append(")");
            } else {
                permissionStr.append(", ");
            }
        }
    }
}
