/*
 * A scheme is a URL prefix plus a suffix string, read through SchemeConfig.
 */
package ctrip.android.pay.scheme

interface PayScheme {
    val urlPrefix: String
    val suffix: String
}
