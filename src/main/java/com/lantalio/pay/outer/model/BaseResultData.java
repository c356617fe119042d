package com.lantalio.pay.outer.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a pay controller's hook answers: flag 0 goes on (or shows message), 1 stops; extra texts
 * ride along by key (e.g. "dialog_left_button_text").
 */
public class BaseResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    public int flag;
    public String message;
    private final HashMap<String, String> messages = new HashMap<String, String>();

    public void putMessage(String key, String value) {
        messages.put(key, value);
    }

    public String getMessage(String key) {
        return messages.get(key);
    }
}
