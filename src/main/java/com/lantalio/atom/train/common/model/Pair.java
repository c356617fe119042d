/*
 * Holds one key with a list of values; the no-argument constructor leaves key null and starts with
 * an empty, mutable list.
 */
package com.lantalio.atom.train.common.model;

import java.util.ArrayList;
import java.util.List;

public class Pair<Key, Value> extends TrainBaseModel{
    private static final long serialVersionUID = 1L;
    public Key key;

    public List<Value> valueList = new ArrayList<Value>();

    public Pair() {

    }

    public Pair(Key key, List<Value> valueList) {
        this.key = key;
        this.valueList = valueList;
    }

}
