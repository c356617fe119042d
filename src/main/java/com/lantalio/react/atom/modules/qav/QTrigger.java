package com.lantalio.react.atom.modules.qav;

import android.content.Context;
import android.view.View;

import com.lantalio.react.dynamicproxy.DPTargetObjectGetFrom;
import com.lantalio.react.dynamicproxy.DynamicProxySupport;

import java.util.List;

/**
 * What the React Native pages hand to QAV's log trigger: proxied to the trigger that
 * newLogTrigger makes for the application.
 */
@DynamicProxySupport(targetClass = "com.lantalio.qav.trigger.QTrigger")
public interface QTrigger {

    @DPTargetObjectGetFrom
    Object newLogTrigger(Context context);

    void onViewAction(View view, String type, String position, String id, String xpath, String customKey, List<String> texts);

    void set(String xpath, String msg);

    void pageTo(String from, String to);

    void textSnapshot(String pageId, List<String> texts);
}
