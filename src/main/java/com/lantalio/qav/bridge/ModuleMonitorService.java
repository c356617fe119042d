package com.lantalio.qav.bridge;

/**
 * A module that watches QAV: it is told when QAV has been created.
 */
public interface ModuleMonitorService {

    Object getInstance();

    void onQAVCreate();
}
