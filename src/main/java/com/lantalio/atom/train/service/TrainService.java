/*
 * A background service with no binding: onBind returns null, so bound clients get no interface and
 * the service is only started.
 */
package com.lantalio.atom.train.service;

import android.content.Intent;
import android.os.IBinder;

import com.lantalio.core.basectx.service.QService;

/**
 * 火车票后台
 */
public class TrainService extends QService{
    public TrainService() {
        super();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
