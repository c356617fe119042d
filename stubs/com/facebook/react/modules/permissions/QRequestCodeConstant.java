/*
 * Stand-in for the React Native fork's QRequestCodeConstant, which the served React Native 0.61.5
 * lacks: hands out a fresh request code for each permission or activity request.
 */
package com.facebook.react.modules.permissions;

import java.util.concurrent.atomic.AtomicInteger;

public class QRequestCodeConstant {

    private static final AtomicInteger NEXT = new AtomicInteger(1000);

    private QRequestCodeConstant() {
    }

    /** A new code on each call; codes stay within the 16 bits that activities allow. */
    public static int getRequestCodeAndAdd() {
        return 1000 + (NEXT.getAndIncrement() - 1000) % 0xF000;
    }
}
