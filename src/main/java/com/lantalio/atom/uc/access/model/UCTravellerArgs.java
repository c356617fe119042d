/*
 * Traveller arguments: the inherited origin and source plus a title and an invoke mode.
 */
package com.lantalio.atom.uc.access.model;

/**
 * 常用旅客成员参数
 *
 */
public class UCTravellerArgs extends UCPassengerArgs{
    public String title;

    public String invokeMode;

}
