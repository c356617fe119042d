package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;

/**
 * The texts of the page that offers to turn fingerprint payment on.
 */
public class FingerPrintGuideRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String agreeText;
    public String protocolText;
    public String protocolUrl;
}
