package com.lantalio.atom.im.schema.services;

import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;

import java.io.InputStream;

/**
 * The single chat's link helpers: a link's callback url is told that the link was opened.
 */
public class QChatSingleServiceImp {

    public static void sendHttpRequest(String url) {
        HttpUrlConnectionHandler.executeGet(url, new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream in) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }
}
