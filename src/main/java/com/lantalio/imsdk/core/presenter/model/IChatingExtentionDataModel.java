package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.ChatingExtention;

/**
 * The stored per-conversation settings (do not disturb, top).
 */
public interface IChatingExtentionDataModel {
    void insertOrUpdateChatingExt(ChatingExtention ext);
    ChatingExtention selectChatingExt(ChatingExtention ext);
}
