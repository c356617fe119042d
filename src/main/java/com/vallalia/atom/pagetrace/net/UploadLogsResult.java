package com.vallalia.atom.pagetrace.net;

import com.vallalia.atom.pagetrace.net.http.base.BaseResult;

/** The answer to an upload: status "1" taken, "2" bad params, "3" bad JSON. */
public class UploadLogsResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String status;
}
