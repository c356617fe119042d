/*
 * Bridges device location to React Native JavaScript under the module name LocationController,
 * offering cached fixes, keyed one-shot locating requests, location-enabled checks and a jump to
 * system location settings. A locating call first checks both location permissions. If either is
 * missing, it asks for them and hands the JS callback to a LocationCallBack, which starts the
 * request once both are granted. Active requests live in requestMap, keyed by their purpose
 * string. Each request removes itself after its first accepted fix or a failure, and host
 * lifecycle events pause, resume or stop every request still in the map.
 */
package com.lantalio.react.atom.modules.location

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.content.PermissionChecker

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.permissions.PermissionRequestCallback
import com.facebook.react.modules.permissions.QRequestCodeConstant
import com.cyvabex.core.permission.QRNPermissionUtils

import qunar.sdk.location.LocationFacade
import qunar.sdk.location.QLocation
import qunar.sdk.location.QunarGPSLocationListener

@ReactModule(name = LocationControllerModule.NAME)
class LocationControllerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
    LifecycleEventListener {
    companion object {
        const val NAME = "LocationController"
        /**
         * A fix is accepted only when its accuracy value is at most the caller's threshold; this
         * -1 value switches the check off so any non-null fix is accepted.
         */
        private const val LOCATION_IGNORE_LEVEL = -1F
        private const val LOCATION_HIGH_LEVEL = 100F
        private const val LOCATION_NORMAL_LEVEL = 1000F
        private const val LOCATION_LOW_LEVEL = 3000F
        private const val LOCATION_FINE_PERMISSION = "android.permission.ACCESS_FINE_LOCATION"
        private const val LOCATION_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"

        /**
         * Tags a LocationCallBack so that granted permissions go on to start a locating request
         * through requestInternal.
         */
        private const val LOCATION_SINGLE = 1
    }
    /**
     * Exposes the thresholds to JavaScript so callers can pass the same float values back as the
     * accuracy argument.
     */
    override fun getConstants(): Map<String, Any> {
        return mapOf(
            "ACCURACY_IGNORE_LEVEL" to LOCATION_IGNORE_LEVEL,
            "ACCURACY_HIGH_LEVEL" to LOCATION_HIGH_LEVEL,
            "ACCURACY_NORMAL_LEVEL" to LOCATION_NORMAL_LEVEL,
            "ACCURACY_LOW_LEVEL" to LOCATION_LOW_LEVEL
        )
    }
    override fun getName(): String {
        return NAME
    }
    /**
     * Holds at most one SingleRequest per purpose. Entries leave on success, on a null fix, on
     * stopUpdatingLocationWithPurpose or on host destroy.
     */
    private val requestMap = hashMapOf<String, SingleRequest>()

    /**
     * Registration lets onHostPause, onHostResume and onHostDestroy reach the requests held in
     * requestMap.
     */
    init {
        reactContext.addLifecycleEventListener(this)
    }

    @ReactMethod
    fun location(callback: Callback) {
        // Reads only the newest cached fix and starts no locating. Purpose is passed as null, so
        // the result carries no purpose and requestMap is left untouched.
        val qLocation: QLocation? = LocationFacade.getNewestCacheLocation()
        if (qLocation == null) {
            emitError("No cache location!", callback)
            return
        }
        emitResult(qLocation, null, callback)
    }

    @ReactMethod
    fun startUpdatingLocationWithPurpose(purpose: String, accuracy: Float, callback: Callback) {
        // Locating starts at once only when both permissions are granted; a missing one sends the
        // request through the permission flow instead.
        if (PermissionChecker.checkSelfPermission(reactApplicationContext, LOCATION_FINE_PERMISSION) != PermissionChecker.PERMISSION_GRANTED
            || PermissionChecker.checkSelfPermission(reactApplicationContext, LOCATION_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
            // The new code is stored in LocationCallBack, which ignores permission results
            // carrying any other code.
            val code = QRequestCodeConstant.getRequestCodeAndAdd()
            QRNPermissionUtils.requestPermissions(
                permissionAwareActivity,
                arrayOf(
                    LOCATION_FINE_PERMISSION,
                    LOCATION_COARSE_LOCATION
                ),
                false,
                code,
                LocationCallBack(
                    purpose,
                    accuracy,
                    code,
                    LOCATION_SINGLE,
                    callback
                )
            )
            return
        }
        requestInternal(purpose, accuracy, callback)
    }

    @ReactMethod
    fun stopUpdatingLocationWithPurpose(purpose: String) {
        // An unknown purpose returns quietly; a known one is removed from the map before its
        // facade is stopped.
        if (!requestMap.containsKey(purpose)) return
        val request: SingleRequest? = requestMap.remove(purpose)
        request?.stop()
    }

    /**
     * A blocking synchronous bridge method, so JavaScript receives the boolean as a direct return
     * value.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isLocationEnableSync(): Boolean {
        return LocationFacade.isLocationEnabled(reactApplicationContext)
    }

    @ReactMethod
    fun isLocationEnableAsync(promise: Promise) {
        promise.resolve(LocationFacade.isLocationEnabled(reactApplicationContext))
    }

    @ReactMethod
    fun openLocationSetting(promise: Promise) {
        val intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // A fresh request code lets the listener pick out this settings screen's result among
        // other activity results.
        val requestCode = QRequestCodeConstant.getRequestCodeAndAdd()
        val activityEventListener: ActivityEventListener = object : ActivityEventListener {
            override fun onActivityResult(activity: Activity?, resultRequestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode == resultRequestCode) {
                    // The listener removes itself first, so the promise is resolved only once. The
                    // result code is ignored and the enabled state is read again.
                    reactApplicationContext.removeActivityEventListener(this)
                    promise.resolve(isLocationEnableSync())
                }
            }
            override fun onNewIntent(intent: Intent?) {}
        }
        val activity = currentActivity
        // The rejection happens before the listener is added, so no listener is left registered
        // when no activity is available.
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity!")
            return
        }
        reactApplicationContext.addActivityEventListener(activityEventListener)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Wraps one LocationFacade and its listener for a single purpose. The done flag makes sure the
     * JS callback runs at most once, even if more fixes arrive before stop takes effect.
     */
    inner class SingleRequest(private val purpose: String, private val accuracy: Float, private val callback: Callback) {
        private var done : Boolean = false
        private var locationListener = object : QunarGPSLocationListener {
            override fun onReceiveLocation(qLocation: QLocation?) {
                // A null fix counts as failure: locating stops, the purpose is freed for a retry,
                // and an error is sent.
                if(qLocation == null) {
                    if(done) return
                    done = true
                    this@SingleRequest.stop()
                    requestMap.remove(purpose)
                    emitError("Request Fail, please try again!", callback)
                    return
                }
                // Example: with a threshold of 100, a fix of accuracy 250 is skipped and locating
                // continues, while a fix of 80 is accepted.
                if (accuracy != LOCATION_IGNORE_LEVEL && accuracy < qLocation.accuracy) return
                if(done) return
                done = true
                this@SingleRequest.stop()
                // emitResult also removes this purpose from requestMap, since the purpose passed
                // here is non-null.
                emitResult(qLocation, purpose, callback)
            }

            override fun requestPermission(permissions: Array<String>, requestCode: Int) {
            }

            override fun onRequestPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

            }
        }
        private var locationFacade : LocationFacade = LocationFacade(
            reactApplicationContext,
            locationListener,
            null)

        init{
            // This must be set before invoke starts locating, so the facade keeps locating until
            // the listener stops it after the first accepted fix.
            locationFacade.stopAfterLocationChanged(false)
        }

        /**
         * An operator, so requestInternal starts locating by calling request().
         */
        operator fun invoke() {
            locationFacade.startQunarGPSLocation()
        }

        fun stop() {
            locationFacade.stopLoc()
        }

        fun pause() {
            locationFacade.onPause()
        }

        fun resume() {
            locationFacade.onResume()
        }
    }

    /**
     * A duplicate purpose gets an error and the request already running keeps going; otherwise the
     * request is registered before it is started.
     */
    private fun requestInternal(purpose: String, accuracy: Float, callback: Callback) {
        if (requestMap.containsKey(purpose)) {
            emitError("The key 'purpose' already exists, please check!", callback)
            return
        }
        val request = SingleRequest(purpose, accuracy, callback)
        requestMap[purpose] = request
        request()
    }

    /**
     * Error payload shape: { error: true, msg }.
     */
    internal fun emitError(msg: String, callback: Callback) {
        val errorMap = Arguments.createMap()
        errorMap.putBoolean("error", true)
        errorMap.putString("msg", msg)
        callback.invoke(errorMap)
    }

    /**
     * Success payload: error false, msg, a coordinate map, time as a string and coordinateType. A
     * non-null purpose is echoed back and its map entry is removed.
     */
    internal fun emitResult(location: QLocation, purpose: String?, callback: Callback) {
        val coordinateMap = Arguments.createMap()
        val locMap = Arguments.createMap()
        locMap.putBoolean("error", false)
        coordinateMap.putDouble("latitude", location.latitude)
        coordinateMap.putDouble("longitude", location.longitude)
        if (purpose != null) {
            locMap.putString("purpose", purpose)
            requestMap.remove(purpose)
        }
        locMap.putString("msg", "Request success!")
        locMap.putMap("coordinate", coordinateMap)
        locMap.putString("time", location.time.toString())
        // The label depends only on isAbroad: WGS84 when true, BD09 otherwise.
        locMap.putString("coordinateType", if (location.isAbroad) "WGS84" else "BD09")
        callback.invoke(locMap)
    }

    /**
     * Yields null when there is no current activity or when it does not implement
     * PermissionAwareActivity.
     */
    private val permissionAwareActivity: PermissionAwareActivity?
        get() {
            val activity: Activity? = currentActivity
            return if (activity !is PermissionAwareActivity) {
                null
            } else {
                activity
            }
        }

    /**
     * The same JS callback is passed to the base class as both success and error callback. Either
     * path therefore calls it once with a payload whose error flag tells the outcome.
     */
    inner class LocationCallBack(
        private val purpose: String?,
        private val accuracy: Float?,
        requestCode: Int,
        requestType: Int = -1,
        successCallback: Callback?
    ) :
        PermissionRequestCallback(successCallback, successCallback, requestCode, requestType) {
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray,
        ): Boolean {
            // Returning false reports the result as not handled by this callback.
            if (requestCode != getRequestCode()) {
                return false
            }

            // 判断返回的权限列表是否与申请的一样
            if (permissions.size == 2
                && (LOCATION_FINE_PERMISSION == permissions[0]
                    && LOCATION_COARSE_LOCATION == permissions[1])
            ) {
            } else {
                return false
            }
            // Rejection means either of the first two entries is denied. Example: [GRANTED,
            // DENIED] gives an error. An empty array does not count as rejection, and the flow
            // goes on to start locating.
            val result = grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)
            if (result) {
                emitError("User reject location request!", errorCallback)
                return true
            }
            // Only LOCATION_SINGLE starts locating; purpose and accuracy are asserted non-null
            // here. With the default type of -1, the method just returns true.
            if (requestType == LOCATION_SINGLE) {
                requestInternal(purpose!!, accuracy!!, successCallback)
            }
            return true
        }
    }

    override fun onHostResume() {
        // Forwards host resume and pause to every facade still in requestMap.
        requestMap.forEach { (_, request) ->  request.resume()}
    }
    override fun onHostPause() {
        requestMap.forEach { (_, request) ->  request.pause()}
    }
    override fun onHostDestroy() {
        // Stops every active request and empties the map. The pending callbacks are not invoked
        // from here.
        requestMap.forEach { (_, request) ->  request.stop()}
        requestMap.clear()
    }
}
