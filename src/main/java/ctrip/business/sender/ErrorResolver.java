package ctrip.business.sender;

import ctrip.android.basebusiness.sotp.model.ErrorInfo;

/**
 * Finds the stored outcome of a token, or null when there is none.
 */
interface ErrorResolver {
    ErrorInfo resolve(String token);
}
