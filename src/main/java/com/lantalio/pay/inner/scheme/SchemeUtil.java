package com.lantalio.pay.inner.scheme;

import com.lantalio.atomenv.GlobalEnv;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for the pay links: which builds (pids) the pay pages treat as white-label ones, where
 * the app's own notes (such as the real-name page's tip) stay hidden.
 */
public class SchemeUtil {

    /** No white-label build is listed, so the set is empty. */
    private static final Set<String> WHITE_PIDS = new HashSet<String>(Arrays.<String>asList());

    public static boolean isWhitePids() {
        return WHITE_PIDS.contains(GlobalEnv.getInstance().getPid());
    }
}
