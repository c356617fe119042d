package com.lantalio.atom.uc.access.ctscan.request;

import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.request.UCOcrPassportParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * Sends a scanned passport page to the server's recognition; the answer comes back to the
 * callback under UC_OCR_PASSPORT.
 */
public final class PassportOcrRequester {

    private PassportOcrRequester() {
    }

    public static AbsConductor request(UCOcrPassportParam.RequestParamModel params, PatchTaskCallback callback) {
        return Request.startRequest(callback, params, UCCommonServiceMap.UC_OCR_PASSPORT, RequestFeature.CANCELABLE);
    }
}
