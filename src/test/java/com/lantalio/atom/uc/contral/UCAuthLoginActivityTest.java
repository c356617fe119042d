/*
 * Tests when UCAuthLoginActivity gives up on one-tap login and starts UCFastLoginActivity. open
 * builds the page with a login link carrying phoneNum and an empty LoginVerifyRequest.
 * assertOpensThePlainLogin checks that the started Intent names the plain login page and carries a
 * request with that phone filled in. Each test first sets permission, network and SIM on
 * Robolectric's shadows, then calls QuickLoginHelper.init so the shared helper reads that state
 * before the page is built.
 */
package com.lantalio.atom.uc.contral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.quick.login.QuickLoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The one-tap login page that the scheme pair opens for a login link: when the carrier can't tell
 * the SIM's number, or there is no mobile network, the link goes on to the plain login page.
 */
@RunWith(RobolectricTestRunner.class)
public class UCAuthLoginActivityTest {

    @Before
    public void setUp() {
        // Test mode keeps SoLoader from loading native libraries inside the JVM while pages are
        // built.
        SoLoader.setInTestMode();
    }

    private static UCAuthLoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCAuthLoginActivity.class)
                .putExtra("URISTR", "qunaraphone://uc/login?phoneNum=13800000000")
                .putExtra("uc_key_request", new LoginVerifyRequest());
        UCAuthLoginActivity page = Robolectric.buildActivity(UCAuthLoginActivity.class, intent).setup().get();
        // Idling after setup lets the page's posted steps run, so any Intent it starts is already
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void assertOpensThePlainLogin(UCAuthLoginActivity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UCFastLoginActivity.class.getName(), next.getComponent().getClassName());
        LoginVerifyRequest request = (LoginVerifyRequest) next.getSerializableExtra("uc_key_request");
        // The phone comes from the link's phoneNum, because open put it only in the link and not
        // in the request.
        assertEquals("13800000000", request.phone);
    }

    @Test
    public void aCarrierThatCantTellTheNumberLeadsToThePlainLogin() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The active network is mobile and connected, so the page does try one-tap login first.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        // Sets the operator code the helper reads; no phone number is given for the SIM.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        QuickLoginHelper.getInstance().init(app); // the helper reads this test's SIM
        UCAuthLoginActivity page = open();
        // China Mobile's page was asked for the number first.
        assertEquals(app.getString(R.string.atom_uc_quick_login_tip),
                String.valueOf(((TextView) page.findViewById(R.id.atom_uc_tv_quick_login_tip)).getText()));
        assertOpensThePlainLogin(page);
    }

    /**
     * Makes Wi-Fi the only active network, then re-inits the helper so it sees that state.
     */
    private static void onWifi() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        QuickLoginHelper.getInstance().init(app);
    }

    @Test
    public void withoutMobileNetworkTheLinkGoesStraightToThePlainLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        onWifi();
        assertOpensThePlainLogin(open());
    }

    /** Without the phone-state permission the page asks for it and goes on, once, when it is granted. */
    @Test
    public void thePageWaitsForThePhonePermissionThenGoesOnOnce() {
        onWifi();
        UCAuthLoginActivity page = open();
        // Without the permission, the page's first started Intent is the permission request, not
        // the login page.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not answer the request by itself, so the test grants the permission and
        // calls onRequestPermissionsResult with the recorded request code.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOpensThePlainLogin(page);
        // Nothing else was started, so the plain login opened just once.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
