/*
 * Contract for one tracking logger: record page visibility and typed events, optionally tagged
 * with a page name, forward app state notices, and expose the configuration. TABizManager stores
 * instances by key and calls destory when a key is registered again.
 */
package com.lantalio.atom.train.common.log;

import com.lantalio.atom.train.common.log.event.TAEvent;

public interface IUserLog {


    void pageAppear(String pageName);

    void pageDisappear(String pageName);

    void event(TAEvent event);

    void event(TAEvent event, String pageName);

    void clickEvent(String event);

    void clickEvent(String event, String pageName);

    void networkEvent(String event);

    void networkEvent(String event, String pageName);

    void navigationEvent(String event);

    void navigationEvent(String event, String pageName);

    void lifecycleEvent(String event);

    void lifecycleEvent(String event, String pageName);

    void customEvent(String event);

    void customEvent(String event, String pageName);

    void noticeEvent(String notice);

    TAConfigure getConfigure();

    void destory();

}
