/*
 * Serializable base arguments with origin and source strings, extended by the traveller and
 * address arguments.
 */
package com.lantalio.atom.uc.access.model;

import java.io.Serializable;

/**
 * 常用旅客SDK成员参数
 *
 */
public class UCPassengerArgs implements Serializable {
    public String origin;

    public String source;

}
