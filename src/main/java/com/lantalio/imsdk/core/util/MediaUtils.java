package com.lantalio.imsdk.core.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * The chat's sounds.
 */
public class MediaUtils {

    /** Plays the device's notification sound for a new message. */
    public static void playNewMsgSound(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
