package com.lantalio.pay.inner.nfc;

/**
 * What the cashier reads from a bank card held to the phone.
 */
public class ICBankCard {
    /** the card number (PAN), digits only */
    public String cardNo;

    public ICBankCard(String cardNo) {
        this.cardNo = cardNo;
    }
}
