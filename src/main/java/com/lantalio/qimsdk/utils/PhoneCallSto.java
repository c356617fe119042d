/*
 * Keeps call statistics in a named Storage keyed by each stat's key(), counting repeats with inc()
 * on the stored copy. toMsgString turns everything stored into one delimited string and then
 * empties the storage.
 */
package com.lantalio.qimsdk.utils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.util.Map;

/**
 * 本地存储拨号统计数据
 */
public class PhoneCallSto implements IPhoneCall {

    private final Storage storage = Storage.newStorage(QApplication.getContext(), "qunar_pcst");

    @Override
    public void add(AbsCallStat ast) {
    	// The first add for a key stores the passed object itself. Later adds with the same key
    	// load the stored copy, call inc() on it and write it back, leaving the new object
    	// unstored.
    	AbsCallStat stored = (AbsCallStat) storage.getSerializable(ast.key(), null);
        if (stored == null) {
            storage.putSerializable(ast.key(), ast);
        }
        else {
            stored.inc();
            storage.putSerializable(stored.key(), stored);
        }
    }

    @Override
    public String toMsgString() {
        //格式化
        Map<String, Object> vls = storage.getAll();
        StringBuffer sb = new StringBuffer();
        if (vls != null) {
            for (String k : vls.keySet()) {
                Object o = vls.get(k);
                // Entries that are not AbsCallStat, or whose toCallString is null or empty, are
                // skipped. Each kept string gets a trailing "|*|", so stats "a" and "b" give
                // "a|*|b|*|", in whatever order getAll iterates.
                if (o instanceof AbsCallStat) {
                	AbsCallStat stat = (AbsCallStat) o;
                    String s = stat.toCallString();
                    if (s != null && s.length() > 0) {
                        sb.append(s);
                        sb.append("|*|");
                    }
                }
            }
        }

        // Clearing runs even when nothing was appended, so each read consumes all stored stats.
        clean();

        return sb.toString();
    }

    @Override
    public void clean() {
        storage.clean();
    }
}
