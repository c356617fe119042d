package com.lantalio.ochatsdk.model.param;

/**
 * What a picture upload carries to the image server and gets back in the answer's extinfo: the
 * picture message's draft id and send time, by which the page finds the message again.
 */
public class QImUploadPicParam extends QImBaseParam {
    public long did;
    public long send_time;
}
