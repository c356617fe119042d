/*
 * Holds raw ID-card recognition output, and isValid decides whether it is usable. The data must be
 * enabled and have a non-empty number. Its bounds must be positive on every side and at least 10
 * tall.
 */
package com.lantalio.atom.uc.access.ctscan;

import ctrip.android.view.myctrip.views.passenger.LibScanIDCard;

import java.util.ArrayList;

public final class IdCardScanData {

    public boolean enabled = true;

    // sdk原始数据
    public LibScanIDCard.IC bounds;
    public String idNumber, name, rawText;
    public ArrayList<String> textLines;

    public final boolean isValid() {
        if (!enabled) {
            return false;
        }

        if (idNumber == null || "".equals(idNumber)) {
            return false;
        }

        if (!(bounds.left > 0 && bounds.top > 0 && bounds.right > 0 && bounds.bottom > 0)) {
            return false;
        } else {
            int height = bounds.bottom - bounds.top;
            if (height < 10) {
                return false;
            }
        }

        return true;
    }
}
