/*
 * Coupon answer: data wraps one CouponInfo holding a number and its unitTxt, both as strings.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;
import java.io.Serializable;

public class UCAssetsStarGymResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public UCAssetsStarGymData data;

    public static class UCAssetsStarGymData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public CouponInfo couponInfo;
    }

    public static class CouponInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * number is a string, so callers parse it before any arithmetic.
         */
        public String number;
        public String unitTxt;
    }
}
