package com.lantalio.qapm.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A record QAPM sends, as JSON.
 */
public interface BaseData extends Serializable {

    JSONObject toJSONObject();
}
