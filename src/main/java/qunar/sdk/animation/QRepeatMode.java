package qunar.sdk.animation;

/** How a repeated animation starts again: from the start, or back from the end. */
public enum QRepeatMode {
    RESTART,
    REVERSE
}
