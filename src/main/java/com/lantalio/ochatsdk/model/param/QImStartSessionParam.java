/*
 * Token-carrying parameters with uId and sId fields and no extra behaviour.
 */
package com.lantalio.ochatsdk.model.param;

public class QImStartSessionParam extends QImNeedTokenParam{
    public String uId, sId;
}
