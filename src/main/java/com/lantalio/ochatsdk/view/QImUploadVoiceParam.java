package com.lantalio.ochatsdk.view;

import com.lantalio.ochatsdk.model.param.QImBaseParam;

/**
 * What a voice upload carries to the voice server and gets back in the answer's extinfo: the voice
 * message's draft id and send time (to find it again), the recording's length and file name.
 */
public class QImUploadVoiceParam extends QImBaseParam {
    public long did;
    public long send_time;
    public int duration;
    public String fileName;
}
