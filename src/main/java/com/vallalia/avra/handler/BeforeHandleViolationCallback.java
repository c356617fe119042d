package com.vallalia.avra.handler;

import androidx.annotation.NonNull;

import com.vallalia.avra.violation.Violation;

/**
 * The violation passed in is non-null, so implementations need no null check.
 */
public interface BeforeHandleViolationCallback {

    /**
     * 在处理{@link Violation}前调用
     *
     * @param violation 具体发生的{@link Violation}实例
     */
    void handle(@NonNull Violation violation);
}
