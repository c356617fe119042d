package com.lantalio.framework.suggestion;

/**
 * One row of a suggestion list: the text shown (may hold HTML marks of the matched part), which
 * field matched, and the item it stands for.
 */
public class SuggestListItem<T> {

    public String describe;
    public String extra;
    public T targetField;

    public SuggestListItem() {
    }

    public SuggestListItem(String describe, T targetField) {
        this.describe = describe;
        this.targetField = targetField;
    }
}
