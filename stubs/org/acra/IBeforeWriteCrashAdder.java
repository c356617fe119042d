/*
 * Stands in for the project's modified ACRA core, which no registry serves: a source of params
 * that the reporter adds to each report's custom data just before it is written.
 */
package org.acra;

import java.util.Map;

public interface IBeforeWriteCrashAdder {
    Map<String, String> getCrashParams();
}
