package com.lantalio.atom.uc.access.ctscan.request;

import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.request.UCOcrIDCardParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * Sends a scanned ID card to the server's recognition; the answer comes back to the callback
 * under UC_OCR_IDCARD.
 */
public final class IdCardOcrRequester {

    private IdCardOcrRequester() {
    }

    public static AbsConductor request(UCOcrIDCardParam.RequestParamModel params, PatchTaskCallback callback) {
        return Request.startRequest(callback, params, UCCommonServiceMap.UC_OCR_IDCARD, RequestFeature.CANCELABLE);
    }
}
