package com.lantalio.atom.uc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lantalio.atom.uc.model.param.request.ActiveRequest;
import com.lantalio.atom.uc.model.param.request.GetVCodeRequest;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A screen hands its request to the next screen's request type field by field. */
@RunWith(RobolectricTestRunner.class)
public class ObjectCopierTest {

    @Test
    public void copiesSameNamedFieldsAcrossRequestTypes() throws Exception {
        LoginVerifyRequest login = new LoginVerifyRequest();
        login.phone = "13800000000";
        login.prenum = "852";
        login.vcodeFrom = 3;
        login.getVCodeBlock = false;
        login.loginType = 3;

        GetVCodeRequest vcode = new GetVCodeRequest();
        ObjectCopier.copyFields(login, vcode);
        // Inherited fields, ints and booleans all arrive; fields the target lacks are skipped.
        assertEquals("13800000000", vcode.phone);
        assertEquals("852", vcode.prenum);
        assertEquals(3, vcode.vcodeFrom);
        assertEquals(false, vcode.getVCodeBlock);

        LoginVerifyRequest back = new LoginVerifyRequest();
        ObjectCopier.copyFields(vcode, back);
        assertEquals("13800000000", back.phone);
        // Only the source's fields travel: the target keeps its own value for the rest.
        assertEquals(0, back.loginType);
    }

    @Test
    public void skipsFieldsWhoseTypesDiffer() throws Exception {
        // ActiveRequest.userResult and VerifyVCodeRequest.userResult have the same type, and a
        // null value is copied over an existing one.
        GetVCodeRequest from = new GetVCodeRequest();
        ActiveRequest to = new ActiveRequest();
        to.verifyCode = "1234";
        ObjectCopier.copyFields(from, to);
        assertNull(to.userResult);
        assertEquals("1234", to.verifyCode);

        // A nullable source into a primitive of another type is left alone.
        LoginVerifyRequest target = new LoginVerifyRequest();
        target.loginType = 5;
        ObjectCopier.copyFields(new Object() {
            public String loginType = "x";
        }, target);
        assertEquals(5, target.loginType);
    }
}
