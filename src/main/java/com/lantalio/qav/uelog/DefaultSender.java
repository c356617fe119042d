package com.lantalio.qav.uelog;

import android.content.Context;

import com.lantalio.qav.QAV;

/**
 * The sender of an app that sets none: QAV's own log server, with the ids QAV was given.
 */
public class DefaultSender extends QAVSender {

    static final String UPLOAD_URL = "https://qav.vallalia.com/qav/upload";

    @Override
    protected String uploadUrl() {
        return UPLOAD_URL;
    }

    @Override
    public String getCparam(Context context) {
        return "pid=" + QAV.getPid() + "&cid=" + QAV.getCid() + "&vid=" + QAV.getVid();
    }

    @Override
    public String getCparamNoPrivacyInfo(Context context) {
        return getCparam(context);
    }
}
