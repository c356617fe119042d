package com.lantalio.imsdk.core.module;

/**
 * A message the user kept (table FavouriteMessage).
 */
public class FavouriteMessage extends BaseModel {
    public String id;
}
