package com.lantalio.imsdk.core.transit;

import com.lantalio.qimsdk.base.transit.UploadImageRequest;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The uploads waiting their turn, up to a number; a full line refuses more.
 */
public class UploadLine extends LinkedBlockingQueue<UploadImageRequest> {

    public UploadLine(int capacity) {
        super(capacity);
    }
}
