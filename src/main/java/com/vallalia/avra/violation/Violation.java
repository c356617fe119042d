/*
 * Unchecked exception with a message; its package-private constructor keeps creation within this
 * package.
 */
package com.vallalia.avra.violation;

import androidx.annotation.NonNull;

public class Violation extends RuntimeException {

    Violation(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
