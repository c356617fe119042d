package com.ctrip.ubt.mobile.common;

import com.lantalio.atom.im.ubt.proto.EventBatchContainer.EventBatch;

/**
 * One queued UBT message: its type (m_action, m_trace, ...) and protocol version, priority,
 * offer and expiry times and the event batch it carries. Rows stored by older versions carry
 * UBTData instead, until it is converted.
 */
public class Message2 {
    private int id;
    private String type;
    private String version;
    private short priority;
    private long offerTime;
    private long expireTime;
    private EventBatch eventBatch;
    private UBTData ubtData;

    public Message2() {
    }

    public Message2(String type, String version, short priority, long createTime, EventBatch batch) {
        this.type = type;
        this.version = version;
        this.priority = priority;
        this.offerTime = createTime;
        // kept for as long as the setting named by the type says (0 when not set), as
        // Producer.addMonitorMessage does for m_monitor
        this.expireTime = createTime + AgentConfig.getInstance().getLong(type);
        this.eventBatch = batch;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The type, which names the producing app's channel.
     */
    public String getAppId() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppVer() {
        return version;
    }

    public short getPriority() {
        return priority;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }

    /**
     * The priority, which the queues call the level.
     */
    public short getLevel() {
        return priority;
    }

    public void setLevel(short level) {
        this.priority = level;
    }

    public long getOfferTime() {
        return offerTime;
    }

    public void setOfferTime(long offerTime) {
        this.offerTime = offerTime;
    }

    public long getCreateTime() {
        return offerTime;
    }

    public void setCreateTime(long createTime) {
        this.offerTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public EventBatch getEventBatch() {
        return eventBatch;
    }

    public void setEventBatch(EventBatch eventBatch) {
        this.eventBatch = eventBatch;
    }

    public EventBatch getPayload() {
        return eventBatch;
    }

    public UBTData getUbtData() {
        return ubtData;
    }

    public void setUbtData(UBTData ubtData) {
        this.ubtData = ubtData;
    }
}
