/*
 * Writes JS-supplied text through UELog. log joins the non-empty strings of an array after a
 * timestamp taken from UELog.getSecond, separating them with "*", while logOrigin appends a single
 * string unchanged. Each call creates its own UELog from the application context.
 */
package com.lantalio.react.atom.modules.uelog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.tools.log.UELog;

/**
 * <br>type: Android基础功能
 * <br>签名：
 * log(content: string[])
 * logOrigin(content: string)
 * <p>
 * <br> 插件说明
 * 1、 log 把数组中非空的内容以 "*" 拼接在时间之后写入
 * 2、 logOrigin 把字符串原样写入
 */
@ReactModule(name = UELogModule.NAME)
public class UELogModule extends ReactContextBaseJavaModule {

    public static final String NAME = "QRNUeLog";

    public UELogModule(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void log(ReadableArray readableArray) {
        // A null or empty array writes nothing at all. An array holding only empty strings still
        // writes the timestamp on its own.
        if (readableArray != null && readableArray.size() > 0) {
            UELog ueLog = new UELog(getReactApplicationContext());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(UELog.getSecond());
            // Example: ["a", "", "b"] produces getSecond() + "*a*b"; a null or empty entry is
            // skipped and adds no separator.
            for (int index = 0; index < readableArray.size(); index++) {
                if (readableArray.getString(index) == null || "".equals(readableArray.getString(index))) {
                    continue;
                }
                stringBuilder.append("*");
                stringBuilder.append(readableArray.getString(index));
            }
            ueLog.appendLog(stringBuilder);
        }
    }

    @ReactMethod
    public void logOrigin(String content) {
        // Null or empty content is skipped, so nothing is appended for it.
        if (content == null || "".equals(content)) {
            return;
        }
        UELog ueLog = new UELog(getReactApplicationContext());
        ueLog.appendLog(content);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
