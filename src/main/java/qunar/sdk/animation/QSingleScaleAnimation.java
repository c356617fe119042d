/*
 * Holds map-independent settings for a scale animation along one axis and turns them into a Baidu
 * map SingleScaleAnimation on request. Callers set the public fields, then pass the object to the
 * static createAnimation with a map type. Only BAIDU yields an object; GAODE or any other type
 * returns null. Duration, interpolator, repeat mode and listener are carried over, and no repeat
 * count is copied.
 */
package qunar.sdk.animation;

import android.view.animation.Interpolator;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.SingleScaleAnimation;

import qunar.sdk.mapapi.QunarMapType;

public class QSingleScaleAnimation extends QAnimation {

	public float[] scales;
	public QScaleType scaleType;
	public QRepeatMode repeatMode;

	/**
	 * scaleType is stored only together with non-empty values; with no values both fields stay
	 * null and createAnimation throws for Baidu.
	 */
	public QSingleScaleAnimation(QScaleType scaleType, float... values) {
		if (values != null && values.length != 0) {
			this.scaleType = scaleType;
			scales = values;
		}
	}

	@Override
	public void setQAnimationListener(QAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	public void setMapType(QunarMapType mapType) {
		this.mapType = mapType;
	}

	public void setRepeatMode(QRepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	/**
	 * The mapType argument picks the target, not the animation's own mapType field. The cast
	 * expects a QSingleScaleAnimation, otherwise ClassCastException is raised.
	 */
	public static Object createAnimation(final QAnimation animation,
			QunarMapType mapType) {
		Object anim = null;

		if (mapType == QunarMapType.BAIDU) {// baidu map implement

			QSingleScaleAnimation scaleAnimation = (QSingleScaleAnimation) animation;
			if (scaleAnimation.scales != null && scaleAnimation.scales.length != 0) {

				SingleScaleAnimation baiduAnimation = null;

				// SCALE_X and SCALE_Y map to the Baidu scale types of the same name, and the
				// shared scale values go with them.
				if (scaleAnimation.scaleType == QScaleType.SCALE_X) {
					baiduAnimation = new SingleScaleAnimation(
							SingleScaleAnimation.ScaleType.SCALE_X,
							scaleAnimation.scales);
				} else if (scaleAnimation.scaleType == QScaleType.SCALE_Y) {
					baiduAnimation = new SingleScaleAnimation(
							SingleScaleAnimation.ScaleType.SCALE_Y,
							scaleAnimation.scales);
				}

				baiduAnimation.setDuration(animation.duration);
				baiduAnimation.setInterpolator(animation.interpolator);
				// A null repeatMode leaves setRepeatMode uncalled on the Baidu object.
				if (scaleAnimation.repeatMode == QRepeatMode.RESTART) {
					baiduAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
				} else if (scaleAnimation.repeatMode == QRepeatMode.REVERSE) {
					baiduAnimation.setRepeatMode(Animation.RepeatMode.REVERSE);
				}

				if (animation.listener != null) {
					// The adapter reads animation.listener each time an event fires, so events go
					// to whichever listener is set at that moment.
					baiduAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart() {
							animation.listener.onAnimationStart();
						}

						@Override
						public void onAnimationRepeat() {
							animation.listener.onAnimationRepeat();
						}

						@Override
						public void onAnimationEnd() {
							animation.listener.onAnimationEnd();
						}

						@Override
						public void onAnimationCancel() {
							animation.listener.onAnimationCancel();
						}
					});
				}

				anim = baiduAnimation;

			} else {
				throw new NullPointerException("singlescale animation scales is null");
			}

		} else if (mapType == QunarMapType.GAODE) {// gaode map: no implementation, returns null
		}

		return anim;
	}
	
	/**
	 * Selects the single axis to scale, and is translated one-to-one into the Baidu enum.
	 */
	public enum QScaleType{
		SCALE_X,
		SCALE_Y
	}

}
