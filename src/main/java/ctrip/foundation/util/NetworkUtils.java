/*
 * Reports the device's connectivity through Android's ConnectivityManager and TelephonyManager,
 * reached through the application context that AppContext supplies. isNetworkAvailable gives a yes
 * or no from the active network. getNetworkTypeName turns the active network into a label. It
 * first uses normalizeNetworkType to fold the mobile sub-types onto one value, then picks the
 * label from Wi-Fi, or for mobile from the telephony network type. Each call queries the system
 * services afresh.
 */
package ctrip.foundation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import ctrip.foundation.AppContext;

public class NetworkUtils {
    private static boolean connected;
    private static long lastUpdateTime;
    private static int networkType;

    static {
        lastUpdateTime = 0L;
        connected = true;
    }

    /**
     * Folds ConnectivityManager's mobile sub-types onto TYPE_MOBILE, so callers test one value.
     * For example, 5 gives TYPE_MOBILE, while TYPE_WIFI (1) and any other type pass through
     * unchanged.
     */
    private static int normalizeNetworkType(int paramInt) {
        switch (paramInt) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                return ConnectivityManager.TYPE_MOBILE;
            default:
                return paramInt;
        }
    }

    /**
     * Whether the phone is connected to the network
     */
    public static boolean isNetworkAvailable() {
        Context context = AppContext.getContext();
        // With no context yet, the answer is connected. A missing ConnectivityManager below counts
        // as not connected.
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo activeNetworkInfo = null;
            // A failure is only logged and leaves the info null, which reports no network.
            try {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            } catch(Exception e) {
                e.printStackTrace();
            }
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        }
    }

    public static String getNetworkTypeName() {
        // This label is kept for a missing context or service, for types other than Wi-Fi and
        // mobile, for any exception, and for telephony types the switch does not list.
        String networkTypeName = "Unknown";

        Context context = AppContext.getContext();
        if (context == null) {
            return networkTypeName;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (connectivityManager == null || telephonyManager == null) {
                return networkTypeName;
            }

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // The network must be both connected and available. Anything else, including no active
            // network at all, gives "None".
            if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                int type = normalizeNetworkType(activeNetwork.getType());
                int tmType = telephonyManager.getNetworkType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkTypeName = "WIFI";
                } else if (type == 0) {
                    switch (tmType) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            networkTypeName = "";
                            break;

                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            networkTypeName = "";
                            break;

                        case 13:
                            networkTypeName = "";
                            break;

                        default:
                            break;
                    }
                    // Telephony types from 19 up override whatever the switch chose.
                    if (tmType >= 19)
                        networkTypeName = "";
                }
            } else {
                networkTypeName = "None";
            }
        } catch (Exception exception) {
            // An exception from either service returns the label set so far.
            return networkTypeName;
        }
        return networkTypeName;
    }
}
