/*
 * Starts playback once asynchronous preparation finishes, using the SoundPlayer's current player
 * field rather than the mp argument.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.media.MediaPlayer;

final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
    final SoundPlayer player;

    SoundPreparedListener(SoundPlayer soundPlayer) {
        player = soundPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        player.mediaPlayer.start();
    }
}
