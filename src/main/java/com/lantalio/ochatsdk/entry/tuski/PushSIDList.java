package com.lantalio.ochatsdk.entry.tuski;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sessions whose messages have been notified while the chat was not open.
 */
public class PushSIDList implements Serializable {
    public ArrayList<String> sIDList;
}
