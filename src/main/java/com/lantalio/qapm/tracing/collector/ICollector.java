package com.lantalio.qapm.tracing.collector;

/**
 * A kind of sample QAPM takes while the app is in front.
 */
public interface ICollector {

    void startCollect();

    void stopCollect();
}
