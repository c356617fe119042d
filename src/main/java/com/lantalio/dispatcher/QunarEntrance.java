package com.lantalio.dispatcher;

/**
 * Marks a screen through which the app is entered (the splash): it opens without waiting for the
 * start-up work.
 */
public interface QunarEntrance {
}
