package ctrip.base.ui.loadinglayout;

import ctrip.android.basebusiness.sotp.model.ErrorInfo;

/**
 * Told by CtripLoadingLayout how the request it shows ended.
 */
public interface LoadingCallback {
    void onSuccess(String businessCode, ErrorInfo errorInfo);

    void onCancel(String businessCode, ErrorInfo errorInfo, boolean mainPageFail);

    void onFail(String businessCode, ErrorInfo errorInfo, boolean mainPageFail);
}
