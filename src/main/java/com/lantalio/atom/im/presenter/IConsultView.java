package com.lantalio.atom.im.presenter;

import com.lantalio.imsdk.core.module.IMMessage;

/**
 * The callcenter chat screen, which talks to a robot or to a human agent: its session, mode and
 * queue for an agent, as ConsultSessionPresenter and the callcenter message views read them.
 * Messages sent before getHistoryTime() belong to an earlier mode and are shown inactive.
 */
public interface IConsultView extends IConsultBaseView {

    long getHistoryTime();

    void setHistoryTime(long time);

    String getSid();

    void setSid(String sid);

    boolean isRbt();

    void setIsRbt(boolean rbtMode);

    boolean isNotReal();

    void setNotReal(String notReal);

    String getBusinessType();

    String getAgentId();

    void setAgentId(String agentId);

    boolean queueStatus();

    void setQueueStatus(boolean queueing);

    void setQueueMsgId(String id);

    void setQueueStatusUrl(String url);

    void replaceExitQueueMsg(IMMessage item);

    void evaluate(boolean exit);
}
