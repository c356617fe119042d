package com.lantalio.imsdk.core.jsonbean;

/**
 * One message of a shared conversation: its body (b), type (t), time (s), direction (d: 1 sent,
 * 2 received) and sender's nick name (n).
 */
public class ShareMessageEntity {
    public String b;
    public int t;
    public long s;
    public int d;
    public String n;
}
