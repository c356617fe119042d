/*
 * Implements IUserLog by wrapping each call in a typed event and handing it to a TALogPorter,
 * which owns batching, sending and storage. The constructor builds the porter, initialises the
 * shared app-state notifier, registers this instance under its business key, and installs the
 * unhandled-exception monitor. Overloads without a page name pass an empty string. destory stops
 * the porter and then removes the key from AppStateNotice and TABizManager.
 */
package com.lantalio.atom.train.common.log;

import android.app.Application;

import com.lantalio.atom.train.common.log.event.TAClickEvent;
import com.lantalio.atom.train.common.log.event.TACustomEvent;
import com.lantalio.atom.train.common.log.event.TAEvent;
import com.lantalio.atom.train.common.log.event.TALifecycleEvent;
import com.lantalio.atom.train.common.log.event.TANavigationEvent;
import com.lantalio.atom.train.common.log.event.TANetEvent;
import com.lantalio.atom.train.common.log.util.AppStateNotice;
import com.lantalio.atom.train.common.log.util.TAUnhandledExceptionHandler;

class TALog implements IUserLog {

    private TAConfigure config;

    private TALogPorter logPorter;

    public TALog(Application application, TAConfigure configure) {
        this.config = configure;
        // Building the porter already queues an app_launch event and starts loading stored failed
        // logs.
        logPorter = new TALogPorter(application.getApplicationContext(), configure);
        AppStateNotice.get().init(application);
        // TABizManager destroys any previous log under this key, which stops that log's porter for
        // good and unregisters the key from AppStateNotice, so this log registers there after it.
        TABizManager.get().registerLog(configure.bussinessKey, this);
        AppStateNotice.get().registerLog(configure.bussinessKey, this);
        TAUnhandledExceptionHandler.monitorUnhandledException();
    }


    @Override
    public void pageAppear(String pageName) {
        // Page appear and disappear become navigation events with a fixed event name, carrying
        // pageName as the page.
        pageEvent("page_appear", pageName);
    }

    @Override
    public void pageDisappear(String pageName) {
        pageEvent("page_disappear", pageName);
    }

    private void pageEvent(String event, String pageName) {
        logPorter.addEvent(new TANavigationEvent(event, pageName));
    }

    @Override
    public void event(TAEvent event) {
        event(event, "");
    }

    @Override
    public void event(TAEvent event, String pageName) {
        // Overwrites any page name already set on the event; the one-argument form sets it to an
        // empty string. The porter drops events whose non-empty page name is shorter than 4
        // characters.
        event.setPageName(pageName);
        logPorter.addEvent(event);
    }

    @Override
    public void clickEvent(String event) {
        clickEvent(event, "");
    }

    @Override
    public void clickEvent(String event, String pageName) {
        logPorter.addEvent(new TAClickEvent(event, pageName));
    }

    @Override
    public void networkEvent(String event) {
        networkEvent(event, "");
    }

    @Override
    public void networkEvent(String event, String pageName) {
        logPorter.addEvent(new TANetEvent(event, pageName));
    }

    @Override
    public void navigationEvent(String event) {
        navigationEvent(event, "");
    }

    @Override
    public void navigationEvent(String event, String pageName) {
        logPorter.addEvent(new TANavigationEvent(event, pageName));
    }

    @Override
    public void lifecycleEvent(String event) {
        lifecycleEvent(event, "");
    }

    @Override
    public void lifecycleEvent(String event, String pageName) {
        logPorter.addEvent(new TALifecycleEvent(event, pageName));
    }

    @Override
    public void customEvent(String event) {
        customEvent(event, "");
    }

    @Override
    public void customEvent(String event, String pageName) {
        logPorter.addEvent(new TACustomEvent(event, pageName));
    }

    @Override
    public void noticeEvent(String notice) {
        // Only the exit and background notice strings have an effect in the porter; any other
        // string is ignored.
        logPorter.noticeEvent(notice);
    }

    @Override
    public TAConfigure getConfigure() {
        return config;
    }

    @Override
    public void destory() {
        // Stopping the porter is permanent, so this object logs nothing after destory.
        logPorter.destory();
        AppStateNotice.get().unRegisterLog(config.bussinessKey);
        TABizManager.get().unRegisterLog(config.bussinessKey);
    }

    /**
     * These equal the constants in TALogPorter, which compares notices against its own copies.
     */
    public static final String EVENT_EXIT = "kTAAppExitNotification";

    public static final String EVENT_BACKGROUND = "kTAAppBackgourndNotification";

}
