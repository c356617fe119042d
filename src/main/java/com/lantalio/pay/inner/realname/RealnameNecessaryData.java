package com.lantalio.pay.inner.realname;

import com.lantalio.pay.inner.data.response.GuideInfoResult;

/**
 * What the real-name flow needs from its host: the guide's data, and the pay way it follows
 * (its name, or its numeric pay type).
 */
public class RealnameNecessaryData {
    public GuideInfoResult guideInfo;
    public String payType;
    public int payTypeId;
    /** whether the WeChat app can open a mini program, which WeChat's check needs */
    public boolean isWxminiprogram;
}
