/*
 * Insert-or-update, select and delete each take a whole ChatingExtention; getDndList alone takes
 * no argument and returns plain strings.
 */
package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.ChatingExtention;
import java.util.List;

/**
 * The stored per-conversation settings (do not disturb, top).
 */
public interface IChatingExtentionDataModel {
    void insertOrUpdateChatingExt(ChatingExtention ext);
    ChatingExtention selectChatingExt(ChatingExtention ext);
    void deleteChatingExt(ChatingExtention ext);
    List<String> getDndList();
}
