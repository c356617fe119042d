/*
 * Process-wide holder for the current user's id and auth token, created lazily on the first access
 * to instance.
 */
package ctrip.android.pay.base.session

class UserSession private constructor() {
    var userId: String = ""
    var auth: String = ""

    fun clear(){
        userId = ""
        auth = ""
    }

    companion object {
        val instance: UserSession
            get() = Holder.session
    }

    /**
     * The nested object is initialized on first use, which creates the single session then.
     */
    private object Holder {
        val session =  UserSession()
    }
}
