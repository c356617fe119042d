/*
 * Server result of a robot evaluation: state and message, plus data with integer is_worked, id and
 * count fields.
 */
package com.lantalio.atom.im.model.result;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

public class RobotEvaluateResult extends QImBaseResult {
    public int state;
    public String message;
    public RobotEvaluate data;
    
    
    public static class RobotEvaluate {
        
        public int is_worked;
        public int id;
        public int count;
    }
}
