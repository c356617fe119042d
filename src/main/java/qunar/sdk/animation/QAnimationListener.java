/*
 * Callbacks for the life of a map overlay animation: start, repeat, end and cancel.
 */
package qunar.sdk.animation;

public interface QAnimationListener {

    void onAnimationStart();

    void onAnimationRepeat();

    void onAnimationEnd();

    void onAnimationCancel();
}
