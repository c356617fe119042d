/*
 * Exercises the shared QuickLoginHelper from getInstance(), which setUp re-initialises with the
 * test application before each test. network() fakes an active connection of a given type and a
 * SIM operator code, after which the helper's network and operator lookups are read. One test
 * hands init a context that also listens and records its callbacks in order, and another feeds
 * answer() carrier replies built as JSON objects.
 */
package com.lantalio.atom.uc.quick.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.cmic.sso.sdk.auth.AuthnHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Because the instance is shared, a Page given to init in one test would still be set for
        // the next test without this call.
        QuickLoginHelper.getInstance().init(context);
    }

    private void network(int type, String simOperator) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments give a CONNECTED detailed state, the connection type, subtype 0,
        // available, and a CONNECTED state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The helper reads this SIM operator code when it works out the operator.
        shadowOf(tm).setSimOperator(simOperator);
    }

    /** A login page that listens is told the login is ready, asks for the number, and hears the carrier's refusal. */
    @Test
    public void listeningPageAsksForTheNumberAndHearsTheRefusal() {
        final List<String> heard = new ArrayList<>();
        // Page is a ContextWrapper, so init accepts it as its context, and it is a
        // QuickLoginListener, so the helper can call back on it.
        class Page extends android.content.ContextWrapper implements QuickLoginListener {
            Page() {
                super(context);
            }

            @Override
            public void onQuickLoginPrepare(boolean openDialog) {
                heard.add("prepare " + openDialog);
                // Asking for the phone from inside the prepare callback is the order of calls a
                // listening page makes.
                QuickLoginHelper.getInstance().getPhoneInfo(this);
            }

            @Override
            public void onQuickGetPhoneSuccess(String phone) {
                heard.add("phone " + phone);
            }

            @Override
            public void onQuickGetPhoneFailure(String failureCode, String failureDesc) {
                heard.add("failure " + failureCode);
            }
        }
        QuickLoginHelper.getInstance().init(new Page());
        // The callbacks run through the main looper, so they are all heard only after it is idled.
        ShadowLooper.idleMainLooper();
        // The expected list shows prepare with true, then a failure carrying AuthnHelper's
        // unavailable code, and no phone success in between.
        assertEquals("[prepare true, failure " + AuthnHelper.CODE_UNAVAILABLE + "]", heard.toString());
    }

    /** Operator and network decide whether one-tap login can be offered, and under which terms. */
    @Test
    public void operatorAndNetworkOfTheSim() {
        QuickLoginHelper helper = QuickLoginHelper.getInstance();
        network(ConnectivityManager.TYPE_MOBILE, "46001");
        JSONObject info = helper.getNetworkTypeObject();
        // The operator code is read back from the JSON object that getNetworkTypeObject built, so
        // both lookups see the same snapshot of the network.
        assertEquals(QuickLoginHelper.OPERATOR_UNICOM, helper.getOperatorCode(info));
        assertEquals(QuickLoginHelper.CODE_3, helper.getNetTypeCode(info));
        assertEquals("中国联通", helper.getOperatorName(helper.getOperatorCode(info)));

        network(ConnectivityManager.TYPE_MOBILE, "46000");
        // The net-type code depends on the operator as well as the connection: mobile with 46001
        // gives CODE_3, mobile with 46000 gives CODE_1, and Wi-Fi with 46000 gives CODE_2.
        assertEquals(QuickLoginHelper.CODE_1, helper.getNetworkType());
        assertEquals(context.getString(com.lantalio.atom.uc.R.string.atom_uc_quick_login_agreement),
                helper.getAgreementText(QuickLoginHelper.OPERATOR_CMCC));

        network(ConnectivityManager.TYPE_WIFI, "46000");
        assertEquals(QuickLoginHelper.CODE_2, helper.getNetTypeCode(helper.getNetworkTypeObject()));
        // An unknown operator is expected to have an empty name rather than null.
        assertEquals("", helper.getOperatorName(QuickLoginHelper.OPERATOR_UNKNOWN));
    }

    /** Only an empty resultCode with a value is an answer; anything else is a failure. */
    @Test
    public void carrierAnswers() throws Exception {
        // Each case that follows drops one condition from this passing one: an empty value, a
        // non-empty resultCode, no resultCode, and no object at all; each of these gives null.
        assertEquals("138****0000", QuickLoginHelper.answer(
                new JSONObject().put("resultCode", "").put("securityphone", "138****0000"), "securityphone"));
        assertNull(QuickLoginHelper.answer(new JSONObject().put("resultCode", "").put("token", ""), "token"));
        assertNull(QuickLoginHelper.answer(new JSONObject().put("resultCode", "200010").put("token", "t"), "token"));
        assertNull(QuickLoginHelper.answer(new JSONObject().put("token", "t"), "token"));
        assertNull(QuickLoginHelper.answer(null, "token"));
    }
}
