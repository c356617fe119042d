/*
 * Request parameters for a QAuth version check: client id, device and SDK version, ext, platform
 * and redirect uri strings, plus one nested group.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;
import java.io.Serializable;

public class QAuthVersionControlParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String client_id;
    public String mobileType;
    public String sdkVersion;
    public String ext;
    public String platform;
    public String redirect_uri;
    public CtripParam ctripParam;

    /**
     * Serializable nested group of auth fields like thirdCode, appId and pretoken; null in the
     * outer param until a caller sets it.
     */
    public static class CtripParam implements Serializable {
        private static final long serialVersionUID = 1L;

        public String thirdCode;
        public String appId;
        public String authUrl;
        public String redirectUrl;
        public String ext;
        public String platform;
        public String pretoken;
        public String pretokenType;
        public String sceneType;
        public String scope;
    }
}
