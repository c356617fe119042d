/*
 * Shared path for events from the hybrid plugin and the React Native module. It maps a type string
 * to the matching TAEvent subclass and attaches the caller's properties. It then posts delivery to
 * the main thread, on the log instance registered for the business key. An unknown type is logged
 * as a warning and sent as a plain TAEvent with no taType.
 */
package com.lantalio.atom.train.common.log.plugin;

import com.lantalio.atom.train.common.log.IUserLog;
import com.lantalio.atom.train.common.log.TABizManager;
import com.lantalio.atom.train.common.log.event.TAClickEvent;
import com.lantalio.atom.train.common.log.event.TACustomEvent;
import com.lantalio.atom.train.common.log.event.TAEvent;
import com.lantalio.atom.train.common.log.event.TALifecycleEvent;
import com.lantalio.atom.train.common.log.event.TANavigationEvent;
import com.lantalio.atom.train.common.log.event.TANetEvent;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.tools.log.QLog;

import java.util.Map;

public class TAEventHandler {

    public static void handleTAEvent(String type, final String name, final String pageName, String bussinessKey,
            Map properties) {
        TAEvent event = new TAEvent(name);
        if ("click".equals(type)) {
            event = new TAClickEvent(name, pageName);
        } else if ("lifecycle".equals(type)) {
            event = new TALifecycleEvent(name, pageName);
        } else if ("navigation".equals(type)) {
            event = new TANavigationEvent(name, pageName);
        } else if ("network".equals(type)) {
            event = new TANetEvent(name, pageName);
        } else if ("other".equals(type)) {
            event = new TACustomEvent(name, pageName);
        } else {
            QLog.w("TALog not exsit type :" + type);
        }

        // A non-null map replaces the whole properties map, dropping the constructor's pageName
        // entry unless the map has its own. pageName is still passed to event separately.
        if (properties != null) {
            event.properties = properties;
        }
        final IUserLog log = TABizManager.get().getLogInstance(bussinessKey);
        if (log != null) {
            final TAEvent tmpEvent = event;
            UIUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (log != null) {
                        log.event(tmpEvent, pageName);
                    }
                }
            });
        }
    }

}
