/*
 * Holds the process-wide HTTP settings that the other classes read through getInstance. init must
 * run before any request, log call or client is created. Calling init again replaces every setting
 * at once, and getInstance throws a NullPointerException until the first init.
 */
package ctrip.android.http;

public class HttpConfig {

    private static HttpConfig instance;
    HttpEnvironment environment;
    JsonSender jsonSender;
    boolean loggingEnabled;
    LogSwitch logSwitch;
    HttpExtras extras;

    private HttpConfig(HttpEnvironment environment, JsonSender jsonSender, LogSwitch logSwitch, HttpExtras extras, boolean loggingEnabled) {
        this.environment = environment;
        this.jsonSender = jsonSender;
        this.loggingEnabled = loggingEnabled;
        this.logSwitch = logSwitch;
        this.extras = extras;
    }
    public static void init(HttpEnvironment environment, JsonSender jsonSender, LogSwitch logSwitch, HttpExtras extras, boolean loggingEnabled) {
        instance = new HttpConfig(environment, jsonSender, logSwitch, extras, loggingEnabled);
    }

    public static HttpConfig getInstance() {
        if (instance == null)
            throw new NullPointerException("Ctrip Http must be inited");
        return instance;
    }
    boolean isLoggingEnabled() {
        return loggingEnabled;
    }
}
