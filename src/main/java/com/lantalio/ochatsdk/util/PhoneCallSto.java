/*
 * Counts call statistics in a named Storage keyed by each stat's key(), and drains them into one
 * delimited string. toMsgString reads everything and then clears the storage, so each entry is
 * reported once.
 */
package com.lantalio.ochatsdk.util;

import com.lantalio.qimsdk.utils.IPhoneCall;

import com.lantalio.qimsdk.utils.AbsCallStat;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.util.Map;

/**
 * 功能说明：本地存储实现
 */
public class PhoneCallSto implements IPhoneCall {

    private final static String SPLITTER = "|*|";

    private final Storage storage;

    public PhoneCallSto() {
        storage = Storage.newStorage(QApplication.getContext(), "qunar_pcst");
    }

    @Override
    public void add(AbsCallStat stat) {
        // For a key that is already stored, the stored copy is incremented and written back, and
        // the passed stat object is dropped.
        AbsCallStat value = storage.getSerializable(stat.key(), (AbsCallStat) null);
        if (value == null) {
            storage.putSerializable(stat.key(), stat);
        } else {
            value.inc();
            storage.putSerializable(value.key(), value);
        }
    }

    @Override
    public String toMsgString() {
        Map<String, Object> values = storage.getAll();
        StringBuffer sb = new StringBuffer();
        if (values != null) {
            for (String key : values.keySet()) {
                Object value = values.get(key);
                // Entries that are null or not AbsCallStat are skipped.
                if (value == null || !(value instanceof AbsCallStat)) {
                    continue;
                }
                String str = ((AbsCallStat) value).toCallString();
                if (str == null || str.length() <= 0) {
                    continue;
                }
                sb.append(str);
                // The separator follows every entry, so a non-empty result ends with SPLITTER.
                sb.append(SPLITTER);
            }
        }
        // The clear also runs when nothing was appended.
        clean();
        return sb.toString();
    }

    @Override
    public void clean() {
        storage.clean();
    }
}
