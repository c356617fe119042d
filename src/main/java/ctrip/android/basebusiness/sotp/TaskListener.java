package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;

/**
 * Follows one task: its start, its failure (with whether it was retried) and its end. It is a
 * ResultListener under its own names: a cancel is the two-argument onError.
 */
public interface TaskListener extends ResultListener {
    void onRequest(BusinessRequest request);

    void onError(String tag, ErrorInfo errorInfo);

    void onError(String tag, ErrorInfo errorInfo, boolean isRetried);

    void onComplete(String tag, ErrorInfo errorInfo, boolean noError);

    @Override
    default void onStart(BusinessRequest request) {
        onRequest(request);
    }

    @Override
    default void onSuccess(String token, ErrorInfo errorInfo, boolean async) {
        onComplete(token, errorInfo, true);
    }

    @Override
    default void onFail(String token, ErrorInfo errorInfo, boolean async) {
        onError(token, errorInfo, async);
    }

    @Override
    default void onCancel(String token, ErrorInfo errorInfo) {
        onError(token, errorInfo);
    }
}
