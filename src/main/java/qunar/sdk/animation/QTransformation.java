/*
 * Holds map-independent settings for an animation through a series of points and turns them into a
 * Baidu map Transformation on request. Callers set the public fields through the setters, then
 * pass the object to the static createAnimation with a map type. Only BAIDU yields an object;
 * GAODE or any other type returns null. Events from the Baidu animation are forwarded to the
 * QAnimation listener.
 */
package qunar.sdk.animation;

import android.graphics.Point;
import android.view.animation.Interpolator;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.Transformation;

import qunar.sdk.mapapi.QunarMapType;

public class QTransformation extends QAnimation {

	/**
	 * Stays null when the constructor receives no points, which makes createAnimation throw for
	 * Baidu.
	 */
	public Point[] points;
	public int repeatCount;
	public QRepeatMode repeatMode;
	
	public QTransformation(Point... points) {	
		if(points != null && points.length != 0){
			this.points = points;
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

	public void setRepeatMode(QRepeatMode repeatMode){
		this.repeatMode = repeatMode;
	}
	
	public void setRepeatConnt(int repeatCount){
		this.repeatCount = repeatCount;
	}
	
	/**
	 * The mapType argument picks the target, not the animation's own mapType field. The cast
	 * expects a QTransformation, otherwise ClassCastException is raised.
	 */
	public static Object createAnimation(final QAnimation animation, QunarMapType mapType) {
		Object anim = null;
		
		if(mapType == QunarMapType.BAIDU) {//baidu map implement
			
			QTransformation transformation = (QTransformation)animation;
			
			if(transformation.points != null && transformation.points.length!=0) {
				Transformation baiduAnimation = new Transformation(transformation.points);
				baiduAnimation.setDuration(animation.duration);
				// A null repeatMode leaves setRepeatMode uncalled on the Baidu object.
				if(transformation.repeatMode == QRepeatMode.RESTART) {
					baiduAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
				} else if(transformation.repeatMode == QRepeatMode.REVERSE) {
					baiduAnimation.setRepeatMode(Animation.RepeatMode.REVERSE);
				}
				// Copied unconditionally, so zero is passed through when setRepeatConnt was never
				// called.
				baiduAnimation.setRepeatCount(transformation.repeatCount);
				baiduAnimation.setInterpolator(animation.interpolator);
				if(animation.listener != null) {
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
				throw new NullPointerException("transformation animation locations is null"); 
			}
		} else if(mapType == QunarMapType.GAODE) {//gaode map: no implementation, returns null
		}
		
		return anim;
	}

}
