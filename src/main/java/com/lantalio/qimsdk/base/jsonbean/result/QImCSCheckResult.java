/*
 * Response whose data gathers the queue and session fields below. They are all Strings, so
 * isInQueue has to be compared as text rather than read as a boolean.
 */
package com.lantalio.qimsdk.base.jsonbean.result;

import java.io.Serializable;

public class QImCSCheckResult extends QImBaseResult {
    //这是结果信息结构
    public static class QImCSCheckData implements Serializable {
        //是否在排队
        public String isInQueue;
        //当前所在会话标识
        public String actualSessionId;
        //业务类型
        public String bizLine;
        //会话类型
        public String sessionType;
        //取消排队时提示信息
        public String cancelMsg;
    }

    public QImCSCheckData data;
}
