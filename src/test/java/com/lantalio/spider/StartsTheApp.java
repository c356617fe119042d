package com.lantalio.spider;

import static org.junit.Assert.assertTrue;

import com.lantalio.llama.base.LlamaAppInitHelper;

/**
 * The category of the tests that start from the app's own Application (QunarApp) and its start:
 * they run in a JVM of their own (app/pom.xml, execution app-start).
 */
public interface StartsTheApp {

    /** Waits for the background half of the app's start, as its pages do. */
    static void waitForTheStart() throws InterruptedException {
        for (int i = 0; i < 400 && !LlamaAppInitHelper.isLoadDone(); i++) {
            Thread.sleep(50);
        }
        assertTrue(LlamaAppInitHelper.isLoadDone());
    }
}
