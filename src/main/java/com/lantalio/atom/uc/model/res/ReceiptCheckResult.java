/*
 * Receipt check answer whose data declares no fields; the outcome is read from the inherited
 * status.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class ReceiptCheckResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ReceiptCheckData data;

    public static class ReceiptCheckData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
    }
}
