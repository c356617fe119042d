package com.lantalio.imsdk.core.module;

/**
 * A friend request (table BuddyRequest): from whom or to whom (direction 1 when the user sent
 * it), why, its status and when (milliseconds).
 */
public class BuddyRequest extends BaseModel {
    private String id;
    private String reason;
    private int status;
    private int direction;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
