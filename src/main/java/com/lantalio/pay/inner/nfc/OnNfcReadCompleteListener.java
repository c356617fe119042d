package com.lantalio.pay.inner.nfc;

/**
 * Told when a bank card has been read over NFC.
 */
public interface OnNfcReadCompleteListener {

    void onNfcReadComplete(ICBankCard result);
}
