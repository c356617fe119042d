package com.lantalio.core.basectx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The base of the app's started services; they don't bind.
 */
public class QService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
