package ctrip.business.h5callback;

/**
 * A native result that an H5 page waits for under a registered key.
 */
public interface H5ResultCallback {
}
