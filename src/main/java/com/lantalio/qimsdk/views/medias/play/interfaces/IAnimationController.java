/*
 * Contract for starting an animation on a PlayVoiceView and stopping it.
 */
package com.lantalio.qimsdk.views.medias.play.interfaces;

import com.lantalio.qimsdk.views.medias.play.PlayVoiceView;

public interface IAnimationController {

	void startAnimation(PlayVoiceView playVoiceView);

	void stopAnimation();

}
