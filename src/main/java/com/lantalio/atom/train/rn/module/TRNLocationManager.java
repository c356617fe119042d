/*
 * Answers JS location requests from the shared LocationManager instance. When the cached values
 * pass its validity checks, the promise resolves at once; otherwise the method registers a
 * listener, starts a location request, and settles the promise from the listener. The listener
 * unregisters itself once it acts on a status code, so each promise settles at most once.
 * getLocationCoordinates needs only coordinates and starts a GPS-only request;
 * getCoordinatesAndLocation also requires a valid city and starts a full request that adds city
 * and address.
 */
package com.lantalio.atom.train.rn.module;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.LocationManager;
import com.lantalio.react.utils.ArgumentsExtend;

@ReactModule(name = TRNLocationManager.NAME)
public class TRNLocationManager extends ReactContextBaseJavaModule {
    public static final String NAME = "TRNLocationManager";
    public TRNLocationManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getLocationCoordinates(final Promise promise) {
        // Fast path: valid cached GPS resolves immediately with longitude and latitude and starts
        // no request.
        if(LocationManager.getInstanceForRN().checkGPSValid()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("longitude", LocationManager.getInstanceForRN().getLongitude());
            jsonObject.put("latitude", LocationManager.getInstanceForRN().getLatitude());
            promise.resolve(ArgumentsExtend.fromJsonToMap(jsonObject));
        }else{
            //  监听locationListener
            LocationManager.getInstanceForRN().registLocationListener(new LocationManager.LocationObser() {
                @Override
                public void onLocationChanged(int statusCode, String message) {
                    // 该状态不作处理
                    if (statusCode == 5) {
                        // Code 5 is ignored: the listener stays registered and the promise stays
                        // pending until another code arrives.
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    // 定位成功,返回经纬度
                    if (statusCode == 6) {
                        jsonObject.put("longitude", LocationManager.getInstanceForRN().getLongitude());
                        jsonObject.put("latitude", LocationManager.getInstanceForRN().getLatitude());
                        promise.resolve(ArgumentsExtend.fromJsonToMap(jsonObject));
                    }
                    // 定位失败
                    else {
                        promise.reject(message);
                    }
                    // Unregistering after settling keeps later location updates from reaching a
                    // promise that is already resolved or rejected.
                    LocationManager.getInstanceForRN().unregistLocationListener(this);
                }
            });
            //  startLocation
            LocationManager.getInstanceForRN().startLocationOnlyGPS();
        }
    }

    @ReactMethod
    public void getCoordinatesAndLocation(final Promise promise) {
        // Both checks must pass; for example, valid GPS with an invalid city name still goes
        // through a fresh request.
        if(LocationManager.getInstanceForRN().checkCityNameValid() && LocationManager.getInstanceForRN().checkGPSValid()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("longitude", LocationManager.getInstanceForRN().getLongitude());
            jsonObject.put("latitude", LocationManager.getInstanceForRN().getLatitude());
            jsonObject.put("city", LocationManager.getInstanceForRN().getLocation());
            jsonObject.put("address", LocationManager.getInstanceForRN().getAddress());
            promise.resolve(ArgumentsExtend.fromJsonToMap(jsonObject));
        }else{
            //  监听locationListener
            LocationManager.getInstanceForRN().registLocationListener(new LocationManager.LocationObser() {
                @Override
                public void onLocationChanged(int statusCode, String message) {
                    // 这些状态不作处理
                    if (statusCode == 5 || statusCode == 3) {
                        // Codes 5 and 3 are both ignored here, leaving the promise pending.
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    // 定位成功,返回经纬度和地址
                    if (statusCode == 1) {
                        jsonObject.put("longitude", LocationManager.getInstanceForRN().getLongitude());
                        jsonObject.put("latitude", LocationManager.getInstanceForRN().getLatitude());
                        jsonObject.put("city", LocationManager.getInstanceForRN().getLocation());
                        jsonObject.put("address", LocationManager.getInstanceForRN().getAddress());
                        promise.resolve(ArgumentsExtend.fromJsonToMap(jsonObject));
                    }
                    // 定位失败
                    else {
                        promise.reject(message);
                    }
                    LocationManager.getInstanceForRN().unregistLocationListener(this);
                }
            });
            //  startLocation
            LocationManager.getInstanceForRN().startLocation();
        }
    }
}
