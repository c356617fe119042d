/*
 * Fallback scheme with an empty URL prefix and a suffix rebuilt from PayInit.APP_ID on each read.
 */
package ctrip.android.pay.scheme

import ctrip.android.pay.PayInit

class DefaultScheme : PayScheme {
    override val urlPrefix: String get() = ""
    override val suffix: String get() = " appID = ${PayInit.APP_ID}"

    companion object
}
