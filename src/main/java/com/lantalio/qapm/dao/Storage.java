package com.lantalio.qapm.dao;

import com.lantalio.qapm.QAPM;
import com.lantalio.qapm.domain.BaseData;

/**
 * Takes QAPM's records and hands them to QAPM's sender.
 */
public class Storage {

    public static Storage newStorage() {
        return new Storage();
    }

    public void putData(BaseData data) {
        if (data != null) {
            QAPM.getInstance().send(data);
        }
    }
}
