package ctrip.business;

/**
 * The state of a request token in CallbackRegistry.
 */
public enum CallbackState {
    activite,
    finish,
    cancel
}
