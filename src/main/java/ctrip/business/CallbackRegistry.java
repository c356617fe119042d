/*
 * Tracks a shared CallbackState for each business code, guarded by a lock on one static map.
 * Registering the cancel state is not stored; it cancels that code's tasks through TaskRegistry
 * and removes the entry. canRequest lets a request go ahead only when the code has no entry or a
 * cancel entry. Empty or null codes are ignored on every path.
 */
package ctrip.business;

import ctrip.business.transport.TaskRegistry;
import ctrip.foundation.util.StringUtils2;

import java.util.HashMap;

public class CallbackRegistry {
    private static HashMap<String, CallbackState> callbacks = new HashMap<>();

    public CallbackRegistry() {
    }

    public static void register(String businessCode, CallbackState state) {
        if (!StringUtils2.isEmptyString(businessCode) && state != null) {
            // Cancelling always drops the entry, so a code can be requested again immediately
            // afterwards.
            if (state == CallbackState.cancel) {
                TaskRegistry.getInstance().cancelByBusinessCode(businessCode);
                unregister(businessCode);
            } else {
                synchronized(callbacks) {
                    callbacks.put(businessCode, state);
                }
            }

        }
    }

    public static boolean canRequest(String businessCode) {
        CallbackState state = findCallback(businessCode);
        // An empty or null code finds no entry, so it is always allowed.
        return state == null || state == CallbackState.cancel;
    }

    public static void unregister(String businessCode) {
        if (!StringUtils2.isEmptyString(businessCode)) {
            synchronized(callbacks) {
                callbacks.remove(businessCode);
            }
        }
    }

    private static CallbackState findCallback(String businessCode) {
        synchronized(callbacks) {
            return !StringUtils2.isEmptyString(businessCode) ? callbacks.get(businessCode) : null;
        }
    }
}
