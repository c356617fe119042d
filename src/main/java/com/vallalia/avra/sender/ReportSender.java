/*
 * Contract that receives one non-null Violation for each send call.
 */
package com.vallalia.avra.sender;

import androidx.annotation.NonNull;

import com.vallalia.avra.violation.Violation;

public interface ReportSender {
    void send(@NonNull Violation violation);
}
