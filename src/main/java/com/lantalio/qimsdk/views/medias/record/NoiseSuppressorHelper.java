/*
 * Attaches Android's noise suppression, echo cancellation and automatic gain control effects to an
 * audio session id and enables each one. Each kind keeps one static instance, and every successful
 * call releases the previous instance before creating the next. Calls do nothing below API 16 or
 * when the device lacks that effect.
 */
package com.lantalio.qimsdk.views.medias.record;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

public class NoiseSuppressorHelper {

    // Hold the last attached effect of each kind so it stays alive until the next one replaces it.
    private static NoiseSuppressor sNoiseSuppressor;
    private static AcousticEchoCanceler sEchoCanceler;
    private static AutomaticGainControl sGainControl;

    public static void setNoiseSuppressor(int audioSession) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Returning here, before the release below, leaves any previously held suppressor
            // attached and enabled.
            if (!NoiseSuppressor.isAvailable()) {
                return;
            }

            // Release comes before create so the old native effect is freed rather than only
            // dropped from the field, even when the new session id is the same.
            if (sNoiseSuppressor != null) {
                sNoiseSuppressor.release();
                sNoiseSuppressor = null;
            }

            NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(audioSession);
            // create can return null, and then the field stays null because the old instance was
            // already released.
            if (noiseSuppressor != null) {
                noiseSuppressor.setEnabled(true);
                sNoiseSuppressor = noiseSuppressor;
            }
        }
    }

    public static void setAcousticEchoCanceler(int audioSession) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!AcousticEchoCanceler.isAvailable()) {
                return;
            }
            if (sEchoCanceler != null) {
                sEchoCanceler.release();
                sEchoCanceler = null;
            }
            AcousticEchoCanceler canceler = AcousticEchoCanceler.create(audioSession);
            if (canceler != null) {
                canceler.setEnabled(true);
                sEchoCanceler = canceler;
            }
        }
    }


    /**
     * Follows the same order as the other two setters: availability check, release of the old
     * instance, create, enable, store.
     */
    public static void setAutomaticGainControl(int audioSession) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!AutomaticGainControl.isAvailable()) {
                return;
            }
            if (sGainControl != null) {
                sGainControl.release();
                sGainControl = null;
            }
            AutomaticGainControl control = AutomaticGainControl.create(audioSession);
            if (control != null) {
                control.setEnabled(true);
                sGainControl = control;
            }
        }
    }
}
