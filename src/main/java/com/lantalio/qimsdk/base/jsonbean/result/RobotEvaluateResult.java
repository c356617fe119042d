/*
 * Response with a RobotEvaluate record in data, plus a message and an int state next to bstatus.
 */
package com.lantalio.qimsdk.base.jsonbean.result;

public class RobotEvaluateResult extends QImBaseResult {

    public static class RobotEvaluate {
        //评价ID
        public int id;
        //状态
        public int is_worked;
        //次数
        public int count;
    }

    public RobotEvaluate     data;
    public String            message;
    public int               state;

}
