/*
 * Lets JavaScript read and change the "innerCat" record held by MonitorService, which postRequest
 * also attaches to every network request as innerCat. updateRecord adds an entry made of an index
 * and a sub-record, and getRecord returns the current record. mergeInto rebuilds the record with
 * the sub-record placed before the old content, mergeFrom adds the sub-record to the existing
 * record, and reset clears it.
 */
package com.lantalio.atom.train.rn.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.module.monitor.MonitorService;

@ReactModule(name = TRNInnerCatManager.NAME)
public class TRNInnerCatManager  extends ReactContextBaseJavaModule {

    public static final String NAME = "TRNInnerCat";

    public TRNInnerCatManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void updateRecord( String subRecord, String destPoint ) {
        // An empty sub-record or destination is ignored and nothing is recorded.
        if (TextUtils.isEmpty(subRecord) || TextUtils.isEmpty(destPoint)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Letters A to J and digits 0 to 9 map to indexes 1 to 10. For example, destPoint "C" with
        // subRecord "x" records "3,x". Any other value, such as "K" or "10", leaves the builder
        // empty.
        if ("A".equals(destPoint) || "0".equals(destPoint)) {
            builder.append("1");
        } else if ("B".equals(destPoint) || "1".equals(destPoint)) {
            builder.append("2");
        } else if ("C".equals(destPoint) || "2".equals(destPoint)) {
            builder.append("3");
        } else if ("D".equals(destPoint) || "3".equals(destPoint)) {
            builder.append("4");
        } else if ("E".equals(destPoint) || "4".equals(destPoint)) {
            builder.append("5");
        } else if ("F".equals(destPoint) || "5".equals(destPoint)) {
            builder.append("6");
        } else if ("G".equals(destPoint) || "6".equals(destPoint)) {
            builder.append("7");
        } else if ("H".equals(destPoint) || "7".equals(destPoint)) {
            builder.append("8");
        } else if ("I".equals(destPoint) || "8".equals(destPoint)) {
            builder.append("9");
        } else if ("J".equals(destPoint) || "9".equals(destPoint)) {
            builder.append("10");
        }

        // Only a recognized destination produces a record entry.
        if (builder.length() > 0) {
            MonitorService.getInstance().getMonitor("innerCat").record(builder.append(",").append(subRecord).toString());
        }
    }

    @ReactMethod
    public void getRecord(Callback callback) {
        if (null != callback) {
            callback.invoke(MonitorService.getInstance().getMonitor("innerCat").get());
        }
    }

    @ReactMethod
    public void mergeInto( String subRecord, Callback callback ) {

        // The old result is read first and then the monitor is destroyed, so the next getMonitor
        // works on a fresh record. The sub-record is recorded first and the old content second, so
        // the new entry comes ahead of the old ones.
        String record = MonitorService.getInstance().getMonitorResult("innerCat");
        MonitorService.getInstance().destroyInstance("innerCat");
        MonitorService.getInstance().getMonitor("innerCat").record(subRecord);
        MonitorService.getInstance().getMonitor("innerCat").record(record);

        if (null != callback) {
            // The callback receives the rebuilt record.
            callback.invoke(MonitorService.getInstance().getMonitor("innerCat").get());
        }
    }

    @ReactMethod
    public void mergeFrom( String subRecord, Callback callback ) {

        // Unlike mergeInto, the existing record is kept and the sub-record is added to it.
        MonitorService.getInstance().getMonitor("innerCat").record(subRecord);

        if (null != callback) {
            callback.invoke(MonitorService.getInstance().getMonitor("innerCat").get());
        }
    }

    @ReactMethod
    public void reset() {
        // Clears the record that later requests will attach as innerCat.
        MonitorService.getInstance().getMonitor("innerCat").clear();
    }

    @Override
    public String getName() {
        return TRNInnerCatManager.NAME;
    }

}
