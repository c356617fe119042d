package com.lantalio.imsdk.core.presenter.model;


/**
 * The stored buddies (friends of the roster).
 */
public interface IBuddyDataModel {
}
