/*
 * Sorts a message list in place by ascending mId, and messages with equal ids keep their existing
 * order.
 */
package com.lantalio.ochatsdk.util;

import com.lantalio.ochatsdk.net.Message;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageSort {

    public static void sort(List<Message> list) {
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message o1, Message o2) {
                // Long.compare avoids the overflow that subtracting the two ids and casting to int
                // could cause.
                return Long.compare(o1.mId, o2.mId);
            }
        });
    }
}
