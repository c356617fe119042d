package qunar.sdk.mapapi;

/**
 * How the map shows the user's own position.
 */
public enum QunarLocationConfigeration {
    NORMAL
}
