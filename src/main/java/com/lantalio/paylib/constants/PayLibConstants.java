/*
 * Shared constants for the payment library: preference keys, activity request codes, the keys and
 * status values of the password-auth result, a per-app scheme header, and the convert-user-id
 * endpoint chosen by the build environment. All members are static, so callers use them without an
 * instance.
 */
package com.lantalio.paylib.constants;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;

public class PayLibConstants {


    //SharedPreference
    public static final String    SOURCE_SP_KEY = "source";
    public static final String  OPENID_SP_KEY = "openId";
    /**
     * startUnionPayQrCode stores the caller's "type" entry under this key before sending the user
     * to log in, so the value outlives the trip to the login page.
     */
    public static final String  STATISTICSTYPE_SP_KEY = "statisticsType";

    /**
     * Request codes for startActivityForResult must stay distinct so a result handler can tell the
     * three flows apart; gotoLoginPage is called with 146.
     */
    public static final int    REQUEST_CODE_FOR_UNIPAY_AUTH = 144;
    public static final int    REQUEST_CODE_FOR_UNIPAY_LOGIN = 145;
    public static final int    REQUEST_CODE_FOR_LOGIN        = 146;

    //getPwdAuthResult return value
    public static final String    REQUESTID     = "requestId";
    public static final String    SOURCE        = "source";
    public static final String    OPENID        = "openId";
    public static final String    PWD_TOKEN        = "pwdToken";
    public static final String    TOKEN_TYPE        = "tokenType";
    public static final String    STATUS_CODE        = "statusCode";
    /**
     * Status values are strings, so compare them with equals, not as numbers.
     */
    public static final String    STATUS_CODE_LOGIN_SUCCESS        = "0";
    public static final String    STATUS_CODE_LOGIN_FAILED        = "1";

    /**
     * The header is built from the running app's package, so each host app gets its own; for
     * package com.example.app the result is com.example.app.qunarqrcode.
     */
    public static final String SCHEME_HEADER_QRCODE(Context context) {
        return context.getPackageName() + ".qunarqrcode";
    }

    public static final String DATA =
            "90235440622488113394816096006994792761491130189955606024545221407525540814927778179535531357637863204030091287456734324210106124494399572447721470265879056304852587906095319104482846453022234711416724850611885898601975283767251904714608599941275439567503728576547219325010733220468535301569962150898068866695998357232713235998743039408243215739153152237540812302797634362604938567306381367853191749428039105390334685193560367386444287991245137839607652276578949870411092871611262749240027059521315928106854356638859313576356015147613924611356791374579814614038315906204799705965971192484832807599785294881834757786101";

    private static final String CONVERT_USERID_URL_BETA = "https://pay-beta.example/ares/commons/api/user/convertUserId";
    private static final String CONVERT_USERID_URL_RELEASE = "https://pay.example/ares/api/user/convertUserId";

    /**
     * GlobalEnv is read on each call, so a release build gets the release endpoint and every other
     * build the beta one.
     */
    public static String getConvertUserIdUrl() {
        if (GlobalEnv.getInstance().isRelease()) {
            return CONVERT_USERID_URL_RELEASE;
        } else {
            return CONVERT_USERID_URL_BETA;
        }
    }

}
