/*
 * Serializable root for result beans; BaseData is an empty marker interface.
 */
package com.lantalio.qimsdk.base.jsonbean;

import java.io.Serializable;

public class BaseResult implements Serializable {

    public interface BaseData {

    }
}
