/*
 * Serializable holder for a phone number, an operator code and an access code.
 */
package com.lantalio.atom.uc.quick.login;

import java.io.Serializable;

public class QuickLoginPhoneBean implements Serializable {

    public int operator;

    public String phone;

    public String accessCode;
}
