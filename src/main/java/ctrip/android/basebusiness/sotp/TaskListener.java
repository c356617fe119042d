package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;

/**
 * Follows one task: its start, its failure (with whether it was retried) and its end.
 */
public interface TaskListener {
    void onRequest(BusinessRequest request);

    void onError(String tag, ErrorInfo errorInfo);

    void onError(String tag, ErrorInfo errorInfo, boolean isRetried);

    void onComplete(String tag, ErrorInfo errorInfo, boolean noError);
}
