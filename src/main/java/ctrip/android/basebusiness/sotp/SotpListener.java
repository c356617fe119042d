package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.business.BusinessRequest;
import ctrip.business.BusinessResponse;

import java.util.List;

/**
 * What the host module plugs into the SOTP layer: whether HTTP may go over SOTP, the path white
 * list and keyword black list for that, how one request is sent, and where outcomes are kept.
 */
public interface SotpListener {
    boolean isAllowed();

    List<String> getWhiteList();

    List<String> getBlackList();

    BusinessResponse send(BusinessRequest businessRequest);

    void onError(String token, ErrorInfo errorInfo);
}
