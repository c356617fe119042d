/*
 * Models a share response whose data holds only a shareUrl string.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class UCShareTokenResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public UCShareTokenData data;

    public static class UCShareTokenData implements Serializable {
        public String shareUrl;
    }
}
