package ctrip.android.http;

/**
 * Base of the response beans that the JSON of an HTTP reply is parsed into.
 */
public class BaseHttpResponse {
}
