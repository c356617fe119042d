package com.lantalio.imsdk.core.module;

/**
 * The type of the chat's stored beans (the DAO helper maps their public fields to columns); holds
 * no state of its own.
 */
public class BaseModel {
}
