package com.lantalio.imsdk.event.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常到字符串资源的映射.
 */
public class ExceptionToResourceMapping {
    public final Map<Class<? extends Throwable>, Integer> throwableToMsgIdMap = new HashMap<Class<? extends Throwable>, Integer>();

    /**
     * Walks the cause chain until some level maps to a resource. It stops after at most 20 levels,
     * when a cause is null, or when the chain leads back to the starting throwable.
     */
    public Integer mapThrowable(Throwable th) {
        int loopCount = 20;
        Throwable throwable = th;
        do {
            Integer targetResource = mapThrowableFlat(throwable);
            if (targetResource != null) {
                return targetResource;
            } else {
                throwable = throwable.getCause();
            }
        } while (--loopCount > 0 && throwable != th && throwable != null);
        return null;
    }

    /**
     * Will use the mapping of the actual class or any superclass that can be found. Will not unwrap wrapped
     * exceptions.
     * 
     * @param throwable the throwable to look up
     * @return mapped resource, or null if none found
     */
    protected Integer mapThrowableFlat(Throwable throwable) {
        Class<? extends Throwable> throwableClass = throwable.getClass();
        // check for direct match
        Integer targetResourceId = throwableToMsgIdMap.get(throwableClass);

        // An exact class match wins. Only without one are superclass mappings searched.
        if (targetResourceId == null) {
            // if no direct match, look for superclasses
            Class<? extends Throwable> closestMatch = null;
            for (Map.Entry<Class<? extends Throwable>, Integer> mapping : throwableToMsgIdMap.entrySet()) {
                Class<? extends Throwable> candidate = mapping.getKey();
                if (candidate.isAssignableFrom(throwableClass)) {
                    // if we have multiple matches, take the one closer to the class
                    if (closestMatch == null || (closestMatch).isAssignableFrom(candidate)) {
                        closestMatch = candidate;
                        targetResourceId = mapping.getValue();
                    }
                }
            }
        }
        return targetResourceId;
    }

    public ExceptionToResourceMapping addMapping(Class<? extends Throwable> throwable, int msgId) {
        throwableToMsgIdMap.put(throwable, msgId);
        return this;
    }
}
