package com.lantalio.ochatsdk.model.result;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;

/**
 * The chat servers (yacca nodes) that the client may connect to.
 */
public class QImYaccaListResult extends QImBaseResult {

    public static class QImYaccaInfo implements Serializable {
        public String host;
        public int port;
    }
}
