package com.lantalio.qapm.domain;

/**
 * One sample a collector takes.
 */
public abstract class BaseAPMData implements BaseData {
}
