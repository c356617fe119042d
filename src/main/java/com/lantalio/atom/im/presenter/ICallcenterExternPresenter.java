package com.lantalio.atom.im.presenter;

/**
 * The callcenter robot's requests: its start, its common questions, and the urls its items name.
 */
public interface ICallcenterExternPresenter {

    void setView(ICallcenterExternView view);

    void getCommonQuestions(String robotSessionId);

    void triggerRequestUrl(String requestUrl);

    void getRobotStart(String sessionId, String businessId, String chatData);
}
