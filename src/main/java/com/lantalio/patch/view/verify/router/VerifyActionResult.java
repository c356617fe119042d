/*
 * Adapts a route's outcome to the router's Result interface: errorCode and errorInfo give whether
 * the route itself ran, while data carries a RouterData with the captcha's own code, message and
 * session id. Keeping the two apart lets a route succeed while the captcha reports failure.
 */
package com.lantalio.patch.view.verify.router;

import com.lantalio.router.data.Result;

import java.io.Serializable;

/**
 * What the captcha route hands back: whether the route ran, and the captcha's outcome.
 */
public class VerifyActionResult implements Result, Serializable {

    private static final long serialVersionUID = 1L;

    private final int code;
    private final String message;
    private final RouterData data;

    public VerifyActionResult(int code, String message, RouterData data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public int errorCode() {
        return code;
    }

    @Override
    public String errorInfo() {
        return message;
    }

    @Override
    public Object data() {
        return data;
    }

    /**
     * The captcha's outcome, kept apart from the route's status; it is Serializable like the outer
     * class, so the whole result serializes.
     */
    public static class RouterData implements Serializable {

        private static final long serialVersionUID = 1L;

        public int code;
        public String message;
        public String sessionId;

        public RouterData() {
        }

        public RouterData(int code, String message, String sessionId) {
            this.code = code;
            this.message = message;
            this.sessionId = sessionId;
        }
    }
}
