package ctrip.business.sender;

import ctrip.android.basebusiness.sotp.ResultListener;
import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;

/**
 * A ResultListener in the shape pages use: told when the request starts, then of its success or
 * failure, both of which also count as its finish. A cancelled request tells it nothing.
 */
public abstract class BusinessCallback implements ResultListener {
    @Override
    public void onStart(BusinessRequest request) {
        onStart(request.getToken(), null, false);
    }

    public void onStart(String token, ErrorInfo errorInfo, boolean async) {
    }

    @Override
    public void onSuccess(String token, ErrorInfo errorInfo, boolean async) {
        onFinish(token, errorInfo, async);
    }

    public void onFailure(String token, ErrorInfo errorInfo, boolean async) {
        onFinish(token, errorInfo, async);
    }

    public void onFinish(String token, ErrorInfo errorInfo, boolean async) {
    }

    @Override
    public void onFail(String token, ErrorInfo errorInfo, boolean async) {
        onFailure(token, errorInfo, async);
    }

    @Override
    public void onCancel(String token, ErrorInfo errorInfo) {
    }
}
