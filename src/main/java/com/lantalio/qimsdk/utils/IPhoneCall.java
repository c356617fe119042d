/*
 * Contract to collect AbsCallStat entries, clear them, and render them as message text.
 */
package com.lantalio.qimsdk.utils;

public interface IPhoneCall {
    void clean();

    void add(AbsCallStat phoneStat);

    String toMsgString();
}
