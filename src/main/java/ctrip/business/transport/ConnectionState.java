/*
 * Three states a connection can take: idle, running or remove.
 */
package ctrip.business.transport;

public enum ConnectionState {
    idle,
    running,
    remove
}
