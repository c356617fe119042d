/*
 * A checked exception that carries the reason a badge count could not be delivered.
 */
package com.lantalio.tools.shortcutbadger;

public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
