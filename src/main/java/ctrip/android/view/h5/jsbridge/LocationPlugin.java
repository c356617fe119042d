/*
 * Answers getCurrentPosition bridge calls with the device location as string-valued coordinates. A
 * cached last location is sent at once. Otherwise requests queue in pendingRequests, and only the
 * first one registers the listener, schedules a 2-second timeout and starts updates. Whichever of
 * the listener or the timeout fires first answers every queued request, with coordinates or with
 * failure 1002, and clears the queue. sendResult reads its callback tag from params, so params is
 * set to each request before its reply is sent.
 */
package ctrip.android.view.h5.jsbridge;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.transport.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LocationPlugin extends JsBridgeBase {
  
  /**
   * The request currently being answered; every assignment happens under this object's lock, just
   * before a send.
   */
  private MessageParser params;

  /**
   * A non-empty list means a fix is already being awaited.
   */
  private final List<MessageParser> pendingRequests = new ArrayList<MessageParser>();

  public LocationPlugin(H5WebView webView) {
    super(webView);
  }

  private LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      // Cancelling the timeout first keeps it from failing the requests this fix answers.
      handler.removeCallbacks(timeoutRunnable);
      LocationManager.getInstance().removeListener(this);
      synchronized (LocationPlugin.this) {
        for (MessageParser p : pendingRequests) {
          params = p;
          sendLocation(location);
        }
        pendingRequests.clear();
      }
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };

  private void sendLocation(Location location) {
    JSONObject response = new JSONObject();
    JSONObject coords = new JSONObject();
    // 返回字段为字符串类型
    try {
      // Numbers are turned into strings by appending "", e.g. accuracy 12.5f becomes "12.5".
      // Fields with no source get fixed values: altitudeAccuracy "0", heading and velocity "-1",
      // timestamp empty.
      coords.put("accuracy", location.getAccuracy() + "");
      coords.put("altitude", location.getAltitude() + "");
      coords.put("altitudeAccuracy", 0 + "");
      coords.put("heading", -1 + "");
      coords.put("latitude", location.getLatitude() + "");
      coords.put("longitude", location.getLongitude() + "");
      coords.put("timestamp", "");
      coords.put("velocity", -1 + "");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    try {
      String type = location.getProvider();
      if (type != null) {
        response.put("type", type);
      } else {
        response.put("type", "");
      }
      response.put("coords", coords);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    sendResult(true, response, "");
  }

  private Runnable timeoutRunnable = new Runnable() {
    @Override
    public void run() {
      // 超时未获取到坐标，移除监听器，并且返回失败状态码
      LocationManager.getInstance().removeListener(locationListener);
      synchronized (LocationPlugin.this) {
        for (MessageParser p : pendingRequests) {
          params = p;
          sendResult(false, null, "获取经纬度失败(1002)");
        }
        pendingRequests.clear();
      }
    }
  };

  private void sendResult(boolean ret, JSONObject location, String info) {
    final JSONObject obj = new JSONObject();
    try {
      obj.put("ret", ret);
      // Failures carry an empty string as data, and errcode is 0 on success and 1 on failure.
      if (location != null) {
        obj.put("data", location);
      } else {
        obj.put("data", "");
      }
      obj.put("errmsg", info);
      if (ret) {
        obj.put("errcode", 0);
      } else {
        obj.put("errcode", 1);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    sendCallback(params.getCallbackTagName(), obj);
  }

  @JavascriptInterface
  public synchronized void getCurrentPosition(final String msg) {
    final MessageParser parser = new MessageParser(msg);
    params = parser;
    LocationManager locMgr = LocationManager.getInstance();
    Location last = locMgr.getLastLocation();
    // With no cached location and location disabled, the call fails at once with 1001 and nothing
    // is queued.
    if (last == null && !locMgr.isEnabled()) {
      sendResult(false, null, "获取经纬度失败(1001)");
      return;
    }
    if (last == null) {
      boolean waiting = !pendingRequests.isEmpty();
      pendingRequests.add(parser);
      // Later callers only join the queue; the first caller's listener and timeout answer them
      // too.
      if (waiting) {
        return;
      }
      locMgr.addListener(locationListener);
      // 如果2s内没有获取到坐标，则通知客户端定位失败并且返回失败状态码1002
      handler.postDelayed(timeoutRunnable, 2 * 1000);
      locMgr.startUpdates();
    } else {
      sendLocation(last);
    }
  }
}
