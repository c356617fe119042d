/*
 * Keeps the JSONObject handed to parseFromObj in a field; BaseData is an empty nested interface.
 */
package com.lantalio.imsdk.core.jsonbean;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseResult implements Serializable {
    JSONObject object;
    public void parseFromObj(JSONObject object){
        this.object = object;
    }


    public interface BaseData{

    }
}
