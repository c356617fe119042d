/*
 * Declares boolean hooks for before-start, after-start and completion of playback.
 */
package com.lantalio.qimsdk.views.medias.play.interfaces;

public interface IMediaPlayerCallback {
    boolean doCompletePlaying();

    boolean doAfterStartPlaying();

    boolean doBeforeStartPlaying();
}
