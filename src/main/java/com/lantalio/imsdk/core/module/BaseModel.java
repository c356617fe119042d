package com.lantalio.imsdk.core.module;

import java.io.Serializable;

/**
 * The type of the chat's stored beans (the DAO helper maps their public fields to columns); holds
 * no state of its own. Serializable, so that a message travels in an intent (the chat screen's menu).
 */
public class BaseModel implements Serializable {
}
