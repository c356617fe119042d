/*
 * HttpLog asks this on every log call before writing anything.
 */
package ctrip.android.http;

//日志总开关
public interface LogSwitch {
    boolean isEnabled();
}
