/*
 * Resolves a JS-supplied list of host names to IP addresses off the UI thread and returns the
 * results through a promise. `analyze` validates the `hosts` array, then a background task runs
 * `InetAddress.getAllByName` for each host and builds one `DnsAnalyzePlugin.DnsElem` per host that
 * yielded at least one address, stamped with the formatted server time. The list is converted to a
 * bridge array under `dnsElemList`; when no host resolved, the promise is resolved as a failure
 * instead.
 */
package com.lantalio.atom.train.rn.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.hyplugin.DnsAnalyzePlugin;
import com.lantalio.atom.train.rn.PromiseUtil;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.log.QLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@ReactModule(name = TRNDnsAnalyze.NAME)
public class TRNDnsAnalyze extends ReactContextBaseJavaModule {

  public static final String NAME = "TRNDNSAnalyze";

  public TRNDnsAnalyze(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void analyze(ReadableMap data, final Promise promise) {
    JSONObject jsonData = ArgumentsExtend.fromMapToJson(data);
    if (jsonData == null) {
      PromiseUtil.resolveFail(promise, "-1", "param is error!");
      return;
    }

    JSONArray hostArray = jsonData.getJSONArray("hosts");
    if (ArrayUtil.isEmpty(hostArray)) {
      PromiseUtil.resolveFail(promise, "-1", "param hosts is empty!");
      return;
    }

    // The hosts are copied into a plain array before the background task runs.
    final String[] hosts = hostArray.toArray(new String[0]);
    // Name lookups can block on the network, so they run through `postToSub` instead of on the
    // calling thread.
    UIUtil.postToSub(new Runnable() {
      @Override
      public void run() {
        List<DnsAnalyzePlugin.DnsElem> dnsElemList = new ArrayList<>();

        for (String host : hosts) {
          List<String> ipList = new ArrayList<>();
          // A lookup failure only skips that host; e.g. for ["a", "b"] where only "a" resolves,
          // the result holds one element for "a".
          try {
            InetAddress[] address = InetAddress.getAllByName(host);
            for (InetAddress addr : address) {
              ipList.add(addr.getHostAddress());
            }
          } catch (Exception ignored) {
          }

          if (!ArrayUtil.isEmpty(ipList)) {
            DnsAnalyzePlugin.DnsElem dnsElem = new DnsAnalyzePlugin.DnsElem();
            dnsElem.ipList = ipList;
            dnsElem.domain = host;
            // The timestamp uses server time rather than the device clock, formatted to the
            // second.
            dnsElem.mtime = CalendarUtil.calendarToString(CalendarUtil.getServerTime(), "yyyy-MM-dd HH:mm:ss");
            dnsElemList.add(dnsElem);
          }
        }

        if (!ArrayUtil.isEmpty(dnsElemList)) {
          WritableMap map = new WritableNativeMap();
          // The element list is serialized to JSON and parsed back into `JSONObject`s so
          // `ArgumentsExtend` can build a bridge array from it.
          map.putArray("dnsElemList", ArgumentsExtend.fromJsonArray(JSON.parseArray(JSON.toJSONString(dnsElemList)).toArray(new JSONObject[0])));
          PromiseUtil.resolveSuccess(promise, map);
        } else {
          // Reached only when every host failed to resolve or returned no addresses.
          QLog.w("pushIp", "local push Ip, ips is empty !");
          PromiseUtil.resolveFail(promise, "-1", "dns ip list is empty !");
        }
      }
    });
  }
}
