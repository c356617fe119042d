package ctrip.business.sender;

import ctrip.android.basebusiness.sotp.ResultListener;
import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;

/**
 * A ResultListener for pages that care only about success and failure; a cancelled request
 * tells them nothing.
 */
public abstract class BusinessCallback implements ResultListener {
    @Override
    public void onStart(BusinessRequest request) {
    }

    @Override
    public abstract void onSuccess(String token, ErrorInfo errorInfo, boolean async);

    public abstract void onFailure(String token, ErrorInfo errorInfo, boolean async);

    @Override
    public void onFail(String token, ErrorInfo errorInfo, boolean async) {
        onFailure(token, errorInfo, async);
    }

    @Override
    public void onCancel(String token, ErrorInfo errorInfo) {
    }
}
