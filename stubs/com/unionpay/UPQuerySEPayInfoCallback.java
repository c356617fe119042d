/*
 * Stand-in for the UnionPay SDK's callback of a secure-element (Android Pay) query; see
 * UPPayAssistEx.
 */
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {

    void onResult(String seName, String seType, int cardNumbers, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
