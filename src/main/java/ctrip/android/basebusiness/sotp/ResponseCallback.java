package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;

/**
 * A view that shows the state of a request: started, cancelled with an error, failed, or failed
 * with a retry offered.
 */
public interface ResponseCallback {
    void onRequestStart(BusinessRequest request);

    void onRequestError(String businessCode, ErrorInfo errorInfo);

    void onRequestFail(String businessCode, ErrorInfo errorInfo, boolean flag);

    void onRequestRetry(String businessCode, ErrorInfo errorInfo, boolean flag);
}
