package com.lantalio.react.modules.alert.enums;

/**
 * The kinds of alert that JS asks for by name: plain, or with a text, secure text or login and
 * password input.
 */
public enum AlertType {
    DEFAULT("default"),
    PLAIN_TEXT("plain-text"),
    SECURE_TEXT("secure-text"),
    LOGIN_PASSWORD("login-password");

    private final String name;

    AlertType(String name) {
        this.name = name;
    }

    /** The type of that name, or null for an unknown name. */
    public static AlertType parse(String name) {
        for (AlertType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
