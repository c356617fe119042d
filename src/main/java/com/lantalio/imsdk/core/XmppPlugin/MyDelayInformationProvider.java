/*
 * Makes the parent delay parser's timestamp parsing tolerant, so a stamp it rejects yields the
 * current time instead of failing.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smackx.delay.provider.DelayInformationProvider;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

/**
 * 重写解析时间戳DelayInformationProvider
 * 
 */
public class MyDelayInformationProvider extends DelayInformationProvider {
    @Override
    protected Date parseDate(String stampString) throws ParseException {
        Date date = null;
        try {
            date = super.parseDate(stampString);
        }
        catch (Exception e) {
            java.sql.Timestamp ts = new Timestamp(System.currentTimeMillis());
            date = ts;
        }
        return date;
    }
}
