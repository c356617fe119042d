package com.lantalio.router.bean;

/**
 * What a route's target class is.
 */
public enum RouterType {
    ACTIVITY,
    ACTION,
    GROUP_MANAGER
}
