/*
 * Detects an active VPN, either on a pool thread with a listener callback or synchronously. Below
 * API 21 it checks network interfaces by name and the legacy network info list. From API 21 it
 * inspects the capabilities of every connected or connecting network. Each path returns false on
 * any Throwable instead of failing.
 */
package com.lantalio.lib.checker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.lantalio.lib.sh.ThreadPool;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class VPNChecker {
    private static final String TAG = "VPNChecker";
    private static class SingletonHolder {
        private static final VPNChecker singleInstance = new VPNChecker();
    }

    private VPNChecker() {
    }

    public static VPNChecker getSingleInstance() {
        return VPNChecker.SingletonHolder.singleInstance;
    }

    /**
     * With a null listener no check runs at all.
     */
    public void isVPN(final Context context,final CheckListener listener) {
        if (listener != null) {

            ThreadPool.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {

                    boolean isVP = isVPNSync(context);
                    listener.onCheck(isVP);
                }
            });
        }
    }

    public boolean isVPNSync(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            // Either older check is enough: the interface scan runs first, and the
            // ConnectivityManager scan runs only if the interface scan finds nothing.
            return isVpn16() || isVpn16(context);
        } else {
            return isVPN21(context);
        }
    }

    private boolean isVpn16() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration == null) {
                return false;
            } else {
                for (NetworkInterface ni : Collections.list(enumeration)) {
                    // An interface counts only if it is up, has at least one address and is named
                    // tun0 or ppp0.
                    if (ni.isUp() && ni.getInterfaceAddresses().size() != 0
                            && ("tun0".equals(ni.getName()) || "ppp0".equals(ni.getName()))) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    private boolean isVpn16(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfocontext = connectivityManager.getAllNetworkInfo();
            if (networkInfocontext == null || networkInfocontext.length == 0) {
                return false;
            }
            for (NetworkInfo ii : networkInfocontext) {
                // Scans the legacy NetworkInfo list; an entry of VPN type that is connected or
                // connecting returns true.
                if (ii.isConnectedOrConnecting() && ii.getType() == ConnectivityManager.TYPE_VPN) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
            return false;
        }

        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean isVPN21(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] nets = connectivityManager.getAllNetworks();

            if (nets == null || nets.length == 0) {
                return false;
            }

            for (Network network:nets) {
                NetworkInfo networkInfocontext = connectivityManager.getNetworkInfo(network);
                // Skips networks that have no info, are neither connected nor connecting, or have
                // no capabilities. The first network whose capabilities report transport type 4
                // returns true.
                if (networkInfocontext != null && networkInfocontext.isConnectedOrConnecting()) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {

                        if(networkCapabilities.hasTransport(4)){
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

}
