package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.model.ErrorInfo;

/**
 * Told by TokenResultThread of a token's outcome, after the handler was.
 */
public interface CompletionListener {
    void onComplete(ErrorInfo result);
}
