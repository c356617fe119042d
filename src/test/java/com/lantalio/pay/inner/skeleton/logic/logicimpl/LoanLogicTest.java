/*
 * Checks two loan rules on PayInfo.LoanPayTypeInfo objects that fastjson parses from inline JSON.
 * NaquhuaLogic.findLoanTermsData returns the term list of the schedule whose amount equals the
 * amount paid, or null if no schedule matches. LoanPayVerifyLogic.isShouldIntercept is true for
 * the loan with pwdActiveType "5" and face-check info, and false for pwdActiveType "6" and for
 * null.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.inner.data.response.core.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoanLogicTest {

    @Test
    public void theLoansTermsAreThoseOfTheAmountPaidElseTheServerIsAsked() {
        PayInfo.LoanPayTypeInfo loan = JSON.parseObject("{\"type\":16,\"cInstalmentSchConvert\":["
                + "{\"amount\":128.5,\"terms\":[{\"termNo\":3},{\"termNo\":6}]},"
                + "{\"amount\":100,\"terms\":[{\"termNo\":12}]}]}", PayInfo.LoanPayTypeInfo.class);
        NaquhuaLogic logic = new NaquhuaLogic();

        // 128.50 matches the first schedule's 128.5, so its two terms (3 and 6) come back. 100
        // matches the second, whose only term is 12. 99.9 matches neither, so the result is null.
        assertEquals(2, logic.findLoanTermsData(128.50, loan).size());
        assertEquals(12, logic.findLoanTermsData(100, loan).get(0).termNo);
        assertNull(logic.findLoanTermsData(99.9, loan));
    }

    @Test
    public void onlyAFaceCheckedLoanWaitsForTheFaceCheck() {
        LoanPayVerifyLogic logic = new LoanPayVerifyLogic();
        PayInfo.LoanPayTypeInfo face = JSON.parseObject("{\"type\":16,\"pwdActiveType\":\"5\","
                + "\"faceCheckInfo\":{\"url\":\"https://face.example\",\"realSource\":\"train\"}}", PayInfo.LoanPayTypeInfo.class);
        PayInfo.LoanPayTypeInfo sms = JSON.parseObject("{\"type\":16,\"pwdActiveType\":\"6\"}", PayInfo.LoanPayTypeInfo.class);

        assertTrue(logic.isShouldIntercept(face));
        assertFalse(logic.isShouldIntercept(sms));
        assertFalse(logic.isShouldIntercept(null));
    }
}
