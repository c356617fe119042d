/*
 * Asset summary answer: balance and balanceCorner as strings, balanceState as an int, and the ints
 * redPacketAmount, couponAmount and bankCardAmount, each 0 when not set.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class AssetsResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public AssetsData data;

    public static class AssetsData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String balance;
        public String balanceCorner;
        public int balanceState;
        public int redPacketAmount;
        public int couponAmount;
        public int bankCardAmount;
    }
}
