/*
 * Parses a sample pay info answer with fastjson and checks that each pay type entry becomes the
 * class its type number selects. Type 4 gives AccountBalancePayTypeInfo, type 15 gives
 * AccountCamelCardPayTypeInfo and type 1 gives BankCardPayTypeInfo, and an entry without a type is
 * left out. checkDataValidate accepts this answer but rejects one with an empty pay type list or
 * with bstatus code 600.
 */
package com.lantalio.pay.inner.data.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetPayInfoResultTest {

    /**
     * Four entries, the last one without a type; the balance entry's telCode item is valid, which
     * the test expects to make isSupportSMSVerify true.
     */
    private static final String ANSWER = "{\"bstatus\":{\"code\":0,\"des\":\"ok\"},\"data\":{\"payInfo\":{"
            + "\"orderNo\":\"T100\",\"payAmount\":\"128.50\",\"payTypeList\":["
            + "{\"type\":4,\"menu\":\"余额支付\",\"balance\":20.5,\"usable\":\"Y\","
            + "\"payNeedItems\":{\"telCode\":{\"valid\":\"true\"}}},"
            + "{\"type\":15,\"camelCardAmout\":50},"
            + "{\"type\":1,\"menu\":\"银行卡\"},"
            + "{\"menu\":\"no type\"}]}}}";

    @Test
    public void payTypesParseIntoTheClassTheirTypeNames() {
        GetPayInfoResult result = JSON.parseObject(ANSWER, GetPayInfoResult.class);

        assertTrue(result.checkDataValidate());
        PayInfo payInfo = result.data.payInfo;
        // An entry without a type is dropped.
        assertEquals(3, payInfo.payTypeList.size());
        AccountBalancePayTypeInfo balance = (AccountBalancePayTypeInfo) payInfo.payTypeList.get(0);
        assertEquals(20.5, balance.balance, 0);
        assertTrue(balance.isSupportSMSVerify());
        assertEquals(50, ((AccountCamelCardPayTypeInfo) payInfo.payTypeList.get(1)).camelCardAmout, 0);
        assertTrue(payInfo.payTypeList.get(2) instanceof PayInfo.BankCardPayTypeInfo);
    }

    @Test
    public void anAnswerWithoutPayTypesOrWithAnErrorCodeIsNotUsed() {
        assertFalse(JSON.parseObject("{\"bstatus\":{\"code\":0},\"data\":{\"payInfo\":{\"payTypeList\":[]}}}",
                GetPayInfoResult.class).checkDataValidate());
        // Only the code changes, from 0 to 600, so the rejection comes from the status code and
        // not from the data.
        assertFalse(JSON.parseObject(ANSWER.replace("\"code\":0", "\"code\":600"),
                GetPayInfoResult.class).checkDataValidate());
    }
}
