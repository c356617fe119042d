package ctrip.android.pay.business.common;

/**
 * The kind of a bank card: debit (DC) or credit (CCD); NULL while unknown.
 */
public enum CardType2 {
    NULL,
    DC,
    CCD
}
