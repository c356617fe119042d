/*
 * Abstract serializable record of a counted call; subclasses supply its key, type, text and
 * equality.
 */
package com.lantalio.qimsdk.utils;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsCallStat implements Serializable {
    /**
     * Starts at one, so a new record already counts one call; inc raises it atomically.
     */
    private AtomicInteger count = new AtomicInteger(1);

    public abstract String key();

    public abstract int type();

    public int count() {
        return count.get();
    }

    public final void inc(){
        count.incrementAndGet();
    }

    public abstract String toCallString();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object o);

}
