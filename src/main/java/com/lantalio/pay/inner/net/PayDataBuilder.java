package com.lantalio.pay.inner.net;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.paylib.net.PayLibDataBuilder;

/**
 * Makes the signed form body of a cashier request to url; the pay library builds it the same way.
 */
public class PayDataBuilder {

    public static NetworkParam.DataBuilder createDataBuilder(NetworkParam np, String url, boolean bNeedSignKey) {
        return PayLibDataBuilder.createDataBuilder(np, url, bNeedSignKey);
    }

    public static NetworkParam.DataBuilder createDataBuilder(NetworkParam np, String url, boolean bNeedSignKey,
                                                             boolean needAlphabetSort) {
        return PayLibDataBuilder.createDataBuilder(np, url, bNeedSignKey, needAlphabetSort);
    }
}
