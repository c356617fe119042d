package com.lantalio.qimsdk.views.chatExtFunc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The extension functions by key, in the order they were registered; a key registered again
 * replaces its function in place.
 */
public class FuncMap {

    private final Map<String, FuncItem> items = new LinkedHashMap<>();

    public void regisger(FuncItem item) {
        items.put(item.id, item);
    }

    public List<FuncItem> getItems() {
        return new ArrayList<>(items.values());
    }
}
