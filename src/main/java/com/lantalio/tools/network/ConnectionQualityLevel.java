package com.lantalio.tools.network;

/**
 * How good the measured download bandwidth is (see ConnectionQualityManager).
 */
public enum ConnectionQualityLevel {
    UNKNOWN, POOR, MEDIUM, GOOD, EXCELLENT
}
