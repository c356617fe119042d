package com.ctrip.ubt.mobile;

/**
 * Which collector and config endpoints the agent uses.
 */
public enum Environment {
    PRD,
    UAT
}
