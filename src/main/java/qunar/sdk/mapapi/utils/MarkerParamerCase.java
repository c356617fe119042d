package qunar.sdk.mapapi.utils;

/**
 * Which of a QMarkerV2's fields holds its icon.
 */
public enum MarkerParamerCase {
    /** the bitmap field */
    IMAGE_TYPE
}
