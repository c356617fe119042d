/*
 * Constant prefix and suffix, chosen by SchemeConfig.initialize for one app id.
 */
package ctrip.android.pay.scheme

class QunarScheme : PayScheme {
    override val urlPrefix: String get() = "qunarphone://hy?"
    override val suffix: String get() = "_q"

    companion object
}
