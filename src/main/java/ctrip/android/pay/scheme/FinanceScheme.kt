/*
 * Fixed URL prefix and suffix, chosen by SchemeConfig.initialize for one app id.
 */
package ctrip.android.pay.scheme

class FinanceScheme : PayScheme {
    override val urlPrefix: String get() = "ctripfinanceaphone://hy?"
    override val suffix: String get() = "_cf"

    companion object
}
