/*
 * Keeps one cached location result and passes every state change to registered observers.
 * startLocation asks the location facade for a position, then turns the coordinates into a city
 * name and address through LocationProtocol; startLocationOnlyGPS stops after the coordinates.
 * Both paths end in onStateChanged, which stores the state, picks a description string and calls
 * each observer with both. The coordinates, the city name and a single update time are shared by
 * the two paths, so a result younger than five minutes is reused without a new request.
 * mIsOnlyGPS, set by whichever start method ran last, decides which branch the shared listener
 * takes.
 */
package com.lantalio.atom.train.common.manager;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.train.common.helper.PermissionHelper;
import com.lantalio.atom.train.common.ui.fragment.PermissionListener;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.NetUtil;
import com.lantalio.atom.train.common.utils.ReflectUtil;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.LocationProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationListener;
import qunar.sdk.location.QunarGPSLocationTimeoutCallback;

/**
 * A caching module which contains a listener callback list.
 * Classes interested in latest CityName can get this from this class with a registered listener.
 * <p/>
 * <p>
 * It utilize the {@link QunarGPSLocationListener} interface to search for current location for later use.
 * </p>
 * <p>
 * We store the city name and the update time as the expire time of the location in the class as they will change
 * together.
 * </p>
 * <p>
 * It utilize the {@link #onStateChanged} method to notify obsers about the state changes. Clients should register their
 * {@link LocationObser} interface with this self class.
 * </p>
 *
 * @see LocationObser#onLocationChanged(int, String)
 * @see #registLocationListener(LocationObser)
 */
public class LocationManager {

    /**
     * Placeholder descriptions shown in place of a city name; isLocationDes recognises exactly
     * these four, and onStateChanged chooses among them and the city name.
     */
    private static final String LOCATION_NONE_DES = "未知";
    private static final String LOCATION_FAILED_DES = "定位失败";
    private static final String LOCATION_LOADING_DES = "定位中...";
    private static final String LOCATION_NETWORK_ERROR_DES = "网络连接失败，请确保网络畅通";
    /**
     * 初始状态，未知的地址信息
     */
    public static final int LOCATION_STATE_NONE = 0;
    /**
     * 定位成功
     */
    public static final int LOCATION_STATE_SUCCEED = 1;
    /**
     * 定位失败
     */
    public static final int LOCATION_STATE_FAILED = 2;
    /**
     * 正在定位中
     */
    public static final int LOCATION_STATE_LOADING = 3;
    /**
     * 网络错误，无网络
     */
    public static final int LOCATION_STATE_NETWORK_ERROR = 4;
    /**
     * GPS 正在定位中
     */
    public static final int LOCATION_STATE_GPS_LOADING = 5;
    /**
     * GPS 定位成功
     */
    public static final int LOCATION_STATE_GPS_SUCCESS = 6;
    /**
     * GPS 定位失败
     */
    public static final int LOCATION_STATE_GPS_FAILED = 7;

    /**
     * Freshness window for cached results: 5 * 60 * 1000 = 300,000 ms, compared against
     * mUpdateTime in both validity checks.
     */
    private static final long VALID_TIME = 5 * 60 * 1000;

    /**
     * Two separate lazily created instances exist, this one and mInstanceForRN, and each keeps its
     * own state and observer list; volatile lets the double-checked locking below publish a fully
     * constructed object.
     */
    private static volatile LocationManager mInstance;

    private static volatile LocationManager mInstanceForRN;

    /**
     * 经度
     */
    private String mLongitude;
    /**
     * 纬度
     */
    private String mLatitude;

    /**
     * Chooses the branch in onReceiveLocation: true stops after storing the coordinates, false
     * goes on to look up the city; it is set at the start of each request, so the last start call
     * wins.
     */
    private boolean mIsOnlyGPS;
    private LocationFacade mLocationHelper;
    /**
     * Last state passed to onStateChanged; startLocation reads it so that no second request starts
     * while one is LOADING.
     */
    private int mLocationState = LOCATION_STATE_NONE;
    private String mLocationDes = LOCATION_NONE_DES;
    private String mCityName = "";
    private String mAddress = "";
    /**
     * Time of the last successful result in the CalendarUtil clock, stamped by both the
     * coordinates-only path and the city path.
     */
    private long mUpdateTime;
    /**
     * Passed unchanged to the LocationFacade constructor.
     */
    private Bundle mBundle = new Bundle();

    /**
     * Observer list; each access synchronizes on the list itself.
     */
    private final List<LocationObser> obsers = new ArrayList<LocationObser>();

    private LocationManager() {

    }

    /**
     * Utilize the static {@link LocationManager} instance
     *
     * @return an instance of {@link LocationManager}
     */
    public static LocationManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (LocationManager.class) {
                if (mInstance == null) {
                    mInstance = new LocationManager();
                }
            }
        }
        return mInstance;
    }

    public static LocationManager getInstanceForRN() {
        if (mInstanceForRN == null) {
            synchronized (LocationManager.class) {
                if (mInstanceForRN == null) {
                    mInstanceForRN = new LocationManager();
                }
            }
        }
        return mInstanceForRN;
    }

    // GPS信息在5分钟内有效时不重新请求GPS
    public void startLocationOnlyGPS() {
        // Set before the cache check so that the shared listener, and any callback that arrives
        // later, takes the coordinates-only branch.
        mIsOnlyGPS = true;

        // Coordinates count as fresh if both are non-empty and mUpdateTime is within VALID_TIME;
        // observers then get GPS_SUCCESS at once and no request starts.
        if (checkGPSValid()) {
            onStateChanged(LOCATION_STATE_GPS_SUCCESS);
            return;
        }
        // Unlike startLocation, a missing network returns without notifying, so observers keep
        // their previous state.
        if (!NetUtil.isNetworkConnected()) {
            return;
        }
        if (mLocationHelper == null) {
            mLocationHelper = createLocationHelper();
        }
        // Clearing the city name makes checkCityNameValid false, so a later startLocation performs
        // a fresh lookup instead of reusing the cached name.
        mCityName = "";
        onStateChanged(LOCATION_STATE_GPS_LOADING);
        // Done before every request in both start methods, so each request begins with this static
        // facade flag set to false.
        ReflectUtil.setField(LocationFacade.class, "hasRequestPermission", false);
        // 30,000 ms timeout; if no location arrives in time, the callback reports GPS_FAILED.
        mLocationHelper.startQunarGPSLocation(30000, new QunarGPSLocationTimeoutCallback() {
            @Override
            public void locationTimeOutCallback() {
                onStateChanged(LOCATION_STATE_GPS_FAILED);
            }
        });
    }

    /**
     * Start location. It will check the loading state and the network state. Then, it will invoke
     * {@link LocationFacade#startQunarGPSLocation(long, QunarGPSLocationTimeoutCallback)} method to
     * start GPS. The timeout is set to be 30s.
     *
     * @see LocationFacade
     */
    public void startLocation() {
        // Clearing the flag sends the next location through the city lookup branch.
        mIsOnlyGPS = false;

        // A request already in flight is not duplicated; the caller just gets LOADING again.
        if (mLocationState == LOCATION_STATE_LOADING) {
            onStateChanged(LOCATION_STATE_LOADING);
            return;
        }
        // The network is checked before the cache, so with no connection observers see
        // NETWORK_ERROR even when a fresh city is cached.
        if (!NetUtil.isNetworkConnected()) {
            onStateChanged(LOCATION_STATE_NETWORK_ERROR);
            return;
        }
        if (mLocationHelper == null) {
            mLocationHelper = createLocationHelper();
        }

        // A city name stamped within the last five minutes is reported as SUCCEED without a
        // request; for example, one stamped at t = 1,000,000 ms is reused up to t = 1,300,000 ms
        // inclusive.
        if (checkCityNameValid()) {
            onStateChanged(LOCATION_STATE_SUCCEED);
            return;
        }

        // LOADING is published before the request so the guard above rejects repeated calls until
        // a success, failure or timeout changes the state.
        onStateChanged(LOCATION_STATE_LOADING);

        ReflectUtil.setField(LocationFacade.class, "hasRequestPermission", false);

        mLocationHelper.startQunarGPSLocation(30000, new QunarGPSLocationTimeoutCallback() {

            @Override
            public void locationTimeOutCallback() {
                onStateChanged(LOCATION_STATE_FAILED);
            }
        });
    }

    /**
     * Builds the facade with one listener that handles both location results and permission
     * requests, and also assigns mLocationHelper itself, which the permission-result callback
     * reads to forward results.
     */
    private LocationFacade createLocationHelper() {

        mLocationHelper = new LocationFacade(UIUtil.getAppContext(), new QunarGPSLocationListener() {

            @Override
            public void onReceiveLocation(QLocation qLocation) {
                // The coordinates are stored before either branch, so getLatitude and getLongitude
                // return the newest fix even if the city lookup later fails.
                mLatitude = String.valueOf(qLocation.getLatitude());
                mLongitude = String.valueOf(qLocation.getLongitude());
                if (mIsOnlyGPS) {
                    // Only this path stamps the time on receipt; the city path stamps it only
                    // after a successful lookup.
                    mUpdateTime = CalendarUtil.getCurrentTime();
                    onStateChanged(LOCATION_STATE_GPS_SUCCESS);
                } else {
                    LocationProtocol getAddr = new LocationProtocol();
                    getAddr.getParam().latitude = mLatitude;
                    getAddr.getParam().longitude = mLongitude;
                    getAddr.request(null, new ProtocolCallback<LocationProtocol>() {
                        @Override
                        public void onSuccess(LocationProtocol mwo) {
                            // A status code of 0 counts as success; any other code, or an error in
                            // onError, reports FAILED and leaves the previous city and address in
                            // place.
                            if (mwo.getResult().bstatus.code == 0) {
                                mCityName = mwo.getResult().data.addrDetail.cityName;
                                mAddress = mwo.getResult().data.address;
                                mUpdateTime = CalendarUtil.getCurrentTime();
                                onStateChanged(LOCATION_STATE_SUCCEED);
                            } else {
                                onStateChanged(LOCATION_STATE_FAILED);
                            }
                        }

                        @Override
                        public void onError(LocationProtocol mwo) {
                            onStateChanged(LOCATION_STATE_FAILED);
                        }
                    });
                }
            }

            @Override
            public void requestPermission(String[] permissions, int requestCode) {
                // Runtime permission prompts exist only from API 23, so on older levels this
                // request is ignored.
                if (Build.VERSION.SDK_INT >= 23) {
                    // 已经授予的不再弹窗
                    final String[] results = PermissionHelper.filterRejectedPermissions(permissions);
                    // If nothing is left to ask for, or there is no valid active fragment, no
                    // prompt is shown.
                    if (ArrayUtil.isEmpty(results)) {
                        return;
                    }
                    TrainBaseFragment fragment = FragmentUtil.getActiveFragment();
                    if (!FragmentUtil.checkFragmentValid(fragment)) {
                        return;
                    }
                    // The fragment's result is routed back into this listener's
                    // onRequestPermissionResult, which records it and passes it on to the facade.
                    fragment.requestPermissions(results, requestCode, new PermissionListener() {

                        @Override
                        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                int[] grantResults) {
                            onRequestPermissionResult(requestCode, permissions, grantResults);
                        }
                    });
                }
            }

            @Override
            public void onRequestPermissionResult(int whichRequest, String[] permissions, int[] results) {
                // 记录权限结果，并通知定位
                PermissionHelper.recordPermissionResults(permissions, results);
                if (mLocationHelper != null) {
                    mLocationHelper.onRequestPermissionResult(whichRequest, permissions, results);
                }
            }
        }, mBundle);
        return mLocationHelper;
    }

    public boolean checkCityNameValid() {
        // The comparison is inclusive, so a result exactly VALID_TIME old still counts as fresh.
        return !TextUtils.isEmpty(mCityName) && CalendarUtil.getCurrentTime() <= mUpdateTime + VALID_TIME;
    }

    public boolean checkGPSValid() {
        // Uses the same mUpdateTime as the city check, so a city success also refreshes coordinate
        // freshness, and the reverse.
        return !TextUtils.isEmpty(mLongitude) && !TextUtils.isEmpty(mLatitude)
                && CalendarUtil.getCurrentTime() <= mUpdateTime + VALID_TIME;
    }

    /**
     * Separates a placeholder description from a real city name: true only for one of the four
     * placeholder constants, false for null, empty or any other text.
     */
    public boolean isLocationDes(String location) {
        if (TextUtils.isEmpty(location)) {
            return false;
        }
        if (LOCATION_NONE_DES.equals(location) || LOCATION_FAILED_DES.equals(location)
                || LOCATION_LOADING_DES.equals(location) || LOCATION_NETWORK_ERROR_DES.equals(location)) {
            return true;
        }
        return false;
    }

    /**
     * Called while latest states changed.
     *
     * @param state current location state, one of the LOCATION_STATE_* constants
     */
    private void onStateChanged(int state) {
        // The state is stored before notifying, so observers and the LOADING guard in
        // startLocation see the new value.
        mLocationState = state;
        switch (state) {
            case LOCATION_STATE_LOADING:
                mLocationDes = LOCATION_LOADING_DES;
                break;
            case LOCATION_STATE_FAILED:
                mLocationDes = LOCATION_FAILED_DES;
                break;
            case LOCATION_STATE_SUCCEED:
                mLocationDes = mCityName;
                break;
            case LOCATION_STATE_NETWORK_ERROR:
                mLocationDes = LOCATION_NETWORK_ERROR_DES;
                break;
            // NONE and all three GPS states land here, so GPS results carry the placeholder
            // description and observers tell them apart only by the state code.
            default:
                mLocationDes = LOCATION_NONE_DES;
                break;
        }
        notifyLocationChanged();
    }

    public String getLocation() {
        return mLocationDes;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Call this method to notify all registered obser a state change
     */
    private void notifyLocationChanged() {
        // Observers are called with the lock held but over a copy, so a callback that registers or
        // unregisters on the same thread changes the real list without disturbing this loop.
        synchronized (obsers) {
            List<LocationObser> snapshot = new ArrayList<LocationObser>(obsers);
            for (int i = 0; i < snapshot.size(); i++) {
                snapshot.get(i).onLocationChanged(mLocationState, mLocationDes);
            }
        }
    }

    public void registLocationListener(LocationObser callback) {
        synchronized (obsers) {
            // Null and already registered callbacks are ignored, so each observer is notified once
            // per change.
            if (!obsers.contains(callback) && callback != null) {
                obsers.add(callback);
            }
        }
    }

    public void unregistLocationListener(LocationObser callback) {
        synchronized (obsers) {
            if (obsers.contains(callback) && callback != null) {
                obsers.remove(callback);
            }
        }
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    /**
     * 定位相关的监听器，用于监听当前定位的状态变换
     */
    public interface LocationObser {

        /**
         * Triggered when current location states change
         *
         * @param state        one of the LOCATION_STATE_* constants
         * @param locationDesc the detail description
         */
        void onLocationChanged(int state, String locationDesc);
    }
}
