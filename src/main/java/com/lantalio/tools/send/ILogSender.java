package com.lantalio.tools.send;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * sender interface
 */
public interface ILogSender {

    /**
     * set send task callback
     * @param callback
     */
    void setSendCallback(ISendCallback callback);

    /**
     * get send failed strategy
     * @return
     */
    ISendFailedStrategy getSendFailedStrategy();

    /**
     * send log dir
     * @param context
     * @param logFileDir
     */
    void sendLog(@NonNull Context context, @NonNull File logFileDir);

    /**
     * collect log cparams
     * @param context
     * @return params
     */
    String getCparam(@NonNull Context context);


    /**
     * collect log cparams
     * @param context
     * @return params
     */
    String getCparamNoPrivacyInfo(@NonNull Context context);
}
