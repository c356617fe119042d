package com.lantalio.contacts.basis.impl.common;

/**
 * Why the address book could not be read.
 */
public class CollectContactsError {

    /** The user has not allowed the app to read the address book. */
    public static final int NO_LICENSE = 1;
    /** The address book could not be read, e.g. the system refused. */
    public static final int READ_FAILED = 2;

    private final int code;
    private final String message;

    public CollectContactsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
