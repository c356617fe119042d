/*
 * Checks and normalizes a trace configuration with cpu, memory and battery sections. isValid
 * rejects a null config or a missing section, and checks only enabled sections. enforceMinDuration
 * edits the config in place, raising short durations of enabled sections and skipping null
 * sections.
 */
package com.lantalio.qapm.plugin;

import com.lantalio.qapm.domain.TraceConfig;

/**
 * 配置校验工具
 *
 */
class TraceConfigValidator {

    /**
     * Disabled sections are not checked, so a cpu section that is switched off with delay -5 still
     * passes. An enabled section with delay 0 and duration 1 passes.
     */
    static boolean isValid(TraceConfig config) {
        if (config == null || config.cpu == null || config.memory == null || config.battery == null) {
            return false;
        }
        if (config.cpu.switchValue) {
            if (config.cpu.delay < 0 || config.cpu.duration <= 0) {
                return false;
            }
        }
        if (config.memory.switchValue) {
            if (config.memory.delay < 0 || config.memory.duration <= 0) {
                return false;
            }
        }
        if (config.battery.switchValue) {
            if (config.battery.delay < 0 || config.battery.duration <= 0) {
                return false;
            }
        }
        return true;
    }

    static void enforceMinDuration(TraceConfig config) {
        if (config == null) {
            return;
        }
        // A duration of 200 becomes 1000 and 1500 is kept. A disabled section stays as it is, even
        // with duration 0.
        if (config.cpu != null && config.cpu.switchValue && config.cpu.duration < 1000) {
            config.cpu.duration = 1000;
        }
        if (config.memory != null && config.memory.switchValue && config.memory.duration < 1000) {
            config.memory.duration = 1000;
        }
        if (config.battery != null && config.battery.switchValue && config.battery.duration < 1000) {
            config.battery.duration = 1000;
        }
    }

}
