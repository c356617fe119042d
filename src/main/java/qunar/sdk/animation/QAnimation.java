package qunar.sdk.animation;

import android.view.animation.Interpolator;

import qunar.sdk.mapapi.QunarMapType;

/**
 * An animation of a map overlay, made into the map SDK's own animation by each kind's
 * createAnimation.
 */
public abstract class QAnimation {

    public QAnimationListener listener;
    public long duration;
    public Interpolator interpolator;
    public QunarMapType mapType;

    public abstract void setQAnimationListener(QAnimationListener listener);

    public abstract void setDuration(long duration);

    public abstract void setInterpolator(Interpolator interpolator);

    public abstract void setMapType(QunarMapType mapType);
}
