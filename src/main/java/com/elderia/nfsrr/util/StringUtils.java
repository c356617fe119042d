/*
 * Builds a throwaway client id from "rand" plus a random double and logs it as a warning.
 */
package com.elderia.nfsrr.util;

import com.elderia.nfsrr.Log;

import java.util.Random;

public class StringUtils {

    public static String randClientId() {
        String id = "rand" + new Random().nextDouble();
        id = id.replace(".", "_");
        Log.warn("randClientId={}", id);
        return id;
    }

}
