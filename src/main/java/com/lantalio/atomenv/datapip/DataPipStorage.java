package com.lantalio.atomenv.datapip;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

/**
 * Values the server pushes down the data pipe, by id.
 */
public class DataPipStorage {

    private static final DataPipStorage INSTANCE = new DataPipStorage();

    public static DataPipStorage getInstance() {
        return INSTANCE;
    }

    /** The value for the id, or null when none came. */
    public String getDataByID(String id) {
        return Storage.newStorage(QApplication.getContext(), "data_pip").getString(id, null);
    }
}
