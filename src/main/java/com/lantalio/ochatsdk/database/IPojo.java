package com.lantalio.ochatsdk.database;

/**
 * Marks a class as one row of an IM table.
 */
public interface IPojo {
}
