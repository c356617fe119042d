/*
 * Holds one scheduled unit of work: the Runnable to run plus its func, thisObj, id and delayTime
 * values, each set once by the constructor.
 */
package com.lantalio.atom.train.js.model;

import java.io.Serializable;

public class TimerTask implements Serializable{

    public Runnable task;
    public String func;
    public long thisObj;
    public long id;
    public long delayTime;

    public TimerTask(Runnable task,String func,long thisObj,long id,long delayTime) {
        this.task = task;
        this.func = func;
        this.thisObj = thisObj;
        this.id = id;
        this.delayTime = delayTime;
    }

    @Override
    public String toString() {
        // Prints every field except the Runnable.
        return "{"+
                "func="+func+
                ", thisObj="+thisObj+
                ", id="+id+
                ", dTime="+delayTime+
                "}";
    }
}
