/*
 * Address-book arguments: the inherited origin and source plus an edit-mode string.
 */
package com.lantalio.atom.uc.access.model;

/**
 * 地址本成员参数
 *
 */
public class UCAddressArgs extends UCPassengerArgs{
    public String invokeEditMode;
}
