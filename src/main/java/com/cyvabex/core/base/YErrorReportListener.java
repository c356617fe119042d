package com.cyvabex.core.base;

/**
 * Takes the errors of a React instance core for reporting.
 */
public interface YErrorReportListener {
}
