/*
 * Chains the prompt for one detection type after the previous sound finishes. On completion it
 * starts that type's clip, then removes itself so the new clip's end does not trigger it again.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.media.MediaPlayer;

import com.megvii.livenessdetection.Detector;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

    final SoundPlayer player;
    final Detector.DetectionType type;

    SoundCompletionListener(SoundPlayer soundPlayer, Detector.DetectionType detectionType) {
        player = soundPlayer;
        type = detectionType;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        player.playResource(SoundPlayer.getResourceId(type));
        player.mediaPlayer.setOnCompletionListener(null);
    }
}
