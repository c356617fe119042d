package com.lantalio.ochatsdk.util;

import com.lantalio.qimsdk.utils.PhoneCallStat;

import com.lantalio.qimsdk.utils.AbsCallStat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantalio.ochatsdk.util.formatter.PhoneFormatterCommon;
import com.lantalio.tools.log.QLog;

/**
 * 功能说明：只是简单的处理一个拨打电话的功能，单例模式
 */
public final class PhoneCall {

    /**
     * 单例的初始化
     */
    public static PhoneCall getInstance() {
        // Created lazily on the first call, and the same instance is returned after that.
        if (singleInstance == null) {
            singleInstance = new PhoneCall();
        }
        return singleInstance;
    }
    protected static PhoneCall singleInstance = null;

    private PhoneCall() {
    }

    /**
     * 拨打电话
     *
     * @param context Activity
     * @param number  电话号码
     */
    public void processCall(Context context, String number) {
        // Uses the common formatter and records no statistic.
        processCall(context, number, new PhoneFormatterCommon(), null);
    }

    /**
     * 拨打电话 自定义格式化电话号码逻辑
     *
     * @param context Activity
     * @param number  电话号码
     * @param format  处理电话号码
     */
    public void processCall(Context context, String number, IPhoneFormatter format) {
        processCall(context, number, format, null);
    }

    /**
     * 拨打电话 统计点击次数
     *
     * @param context Activity
     * @param number  电话号码
     * @param stat    统计
     */
    public void processCall(Context context, String number, AbsCallStat stat) {
        processCall(context, number, new PhoneFormatterCommon(), stat);
    }

    /**
     * 拨打电话 统计点击次数 自定义格式化电话号码逻辑
     *
     * @param context Activity
     * @param number  电话号码
     * @param format  处理电话号码
     * @param stat    后期处理数据使用
     */
    public void processCall(Context context, String number, IPhoneFormatter format, AbsCallStat stat) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // The stat is counted only if startActivity returned. Any exception, for example no
            // dialer app or a null context or formatter, is logged and swallowed.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(format.format(number))));
            if (stat != null) {
                PhoneCallStat.getInstance().add(stat);
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

}
