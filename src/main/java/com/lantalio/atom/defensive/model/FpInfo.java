/*
 * Reply model for a fingerprint upload: the status comes from BaseResult's bstatus, and data
 * carries act and the fingerprint df.
 */
package com.lantalio.atom.defensive.model;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class FpInfo extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FpData data;

    public class FpData implements Serializable {
        /**
         * 为1001时需再次上报
         */
        public int act;

        /**
         * 设备指纹
         */
        public String df;
    }
}
