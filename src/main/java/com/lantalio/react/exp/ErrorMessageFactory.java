package com.lantalio.react.exp;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * The error that native modules hand to JS callbacks: a code and a message.
 */
public class ErrorMessageFactory {

    public static WritableMap create(int code, String message) {
        WritableMap error = Arguments.createMap();
        error.putInt("code", code);
        error.putString("message", message);
        return error;
    }
}
