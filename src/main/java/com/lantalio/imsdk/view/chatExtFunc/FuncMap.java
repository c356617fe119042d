package com.lantalio.imsdk.view.chatExtFunc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The extension functions by number, in the order they were registered; a number registered again
 * replaces its function in place. The screens that extend the chat take out those they don't
 * offer.
 */
public class FuncMap {
    /** Numbers the chat names itself stay below this; the server's functions get those above. */
    private static final int FIRST_NEW_ID = 100;

    private final Map<Integer, FuncItem> items = new LinkedHashMap<Integer, FuncItem>();
    private int nextId = FIRST_NEW_ID;

    public void regisger(FuncItem item) {
        items.put(item.id, item);
    }

    public void unregisger(int id) {
        items.remove(id);
    }

    public int genNewId() {
        while (items.containsKey(nextId)) {
            nextId++;
        }
        return nextId++;
    }

    public List<FuncItem> getItems() {
        return new ArrayList<FuncItem>(items.values());
    }
}
