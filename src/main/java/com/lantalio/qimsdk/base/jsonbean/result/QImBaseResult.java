/*
 * Common response base: each result subclass inherits bstatus, whose code and des carry the status
 * block.
 */
package com.lantalio.qimsdk.base.jsonbean.result;

import java.io.Serializable;

/**
 * json result检测基类 ,b字段返回值
 */
public class QImBaseResult implements Serializable {
    public QImBstatus bstatus = new QImBstatus();
    /**
     * 返回 的 bs status对象定义
     *
     */
    public static class QImBstatus implements Serializable {
        /**
         * Starts at Integer.MIN_VALUE, so a response that leaves code unset can be told apart from
         * a real 0.
         */
        public int    code   = Integer.MIN_VALUE;
        public String des;
    }
}
