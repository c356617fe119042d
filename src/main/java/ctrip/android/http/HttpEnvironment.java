/*
 * Marker type for the environment given to HttpConfig.init; it declares no methods.
 */
package ctrip.android.http;

public interface HttpEnvironment {

}
