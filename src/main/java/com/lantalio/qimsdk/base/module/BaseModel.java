/*
 * Empty base class with no fields or behavior of its own.
 */
package com.lantalio.qimsdk.base.module;

public class BaseModel {
}
