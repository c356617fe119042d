package com.lantalio.qapm.domain;

/**
 * A batch of samples of one kind, sent as one record under its event name.
 */
public abstract class BaseTraceData implements BaseData, IEventName {
}
