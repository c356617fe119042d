package com.lantalio.rnqp;

import android.content.Context;

import com.lantalio.hy.res.HyResInitializer;

/**
 * Opens the store of offline packages (qp) to the React Native screens: the store reads the
 * installed packages through the context it is given here, unless the hybrid side gave one first.
 */
public class QRnQpInit {

    private static final QRnQpInit INSTANCE = new QRnQpInit();

    private boolean inited;

    public static QRnQpInit getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (inited) {
            return;
        }
        if (HyResInitializer.getContext() == null) {
            HyResInitializer.setContext(context.getApplicationContext());
        }
        inited = true;
    }
}
