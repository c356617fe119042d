package com.lantalio.ochatsdk.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.ochatsdk.net.tcpmodel.BaseMessage;
import com.lantalio.ochatsdk.net.tcpmodel.TcpResult;

import java.io.IOException;

/**
 * A request over the chat connection run as a task: it sends its frame (the first parameter)
 * through OneKeyCremationOchat and waits for the answer with the same reqid, which becomes its
 * result; no answer in time fails the task like an unreachable network.
 */
public class TcpConductor extends AbsConductor {

    public TcpConductor(TaskCallback... callbacks) {
        super(callbacks);
    }

    @Override
    protected void perform(long timeoutMillis) throws Exception {
        BaseMessage request = (BaseMessage) params[0];
        TcpResult answer = OneKeyCremationOchat.getInstance().sendRequest(request);
        if (answer.resultcode != OneKeyCremationOchat.TCP_RESULT_CODE_RECEIPT) {
            throw new IOException("no answer to chat request " + request.t);
        }
        result = answer.message;
    }
}
