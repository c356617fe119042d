/*
 * Routed screen that hosts a contacts list fragment. It splits and decrypts the launch URI
 * parameters, then builds arguments from a JSON "param" value or, failing that, from separate
 * source, origin and invokeMode values. Source and origin are also copied into the shared request.
 * The fragment is added once under a fixed tag, reused if the fragment manager already holds it,
 * and removed on destroy. Encrypt-mode changes are forwarded to it.
 */
package com.lantalio.atom.uc.access.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterActivity;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.fragment.UCContactsFragment;
import com.lantalio.atom.uc.access.model.UCTravellerArgs;
import com.lantalio.atom.uc.access.presenter.UCContactsListPresenter;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.log.QLog;

import java.util.Map;

/**
 * Reachable through two routes: the "uc" host and an http host, both with path /contactsList.
 */
@Routers({
        @Router(host = "uc", path = "/contactsList"),
        @Router(host = "mob.uc.vallalia.com", path = "/contactsList", scheme = "http"),
})
public class UCContactsListActivity extends UCPassengerPresenterActivity<UCContactsListActivity, UCContactsListPresenter, UCTravellerParentRequest> {
    // Used to find an existing fragment instance, such as one the fragment manager restored,
    // before adding a new one.
    private static final String TAG_UC_CONTACTS_FRAGMENT = "tag_uc_contacts_fragment";
    // Set in initView to either the found or the new instance; target of
    // onUpdatePassengerFragment.
    private UCContactsFragment mContactsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_list_invoice);
        initView();
        initTitleBar(getString(R.string.atom_uc_ac_contacts_list));
        addListener();
        initData();
    }

    private void initData() {

    }

    private void addListener() {

    }

    private void initView() {
        // Query parameters from the launch URI are split into a map and then decrypted.
        Map<String, String> params = CipherParamParser.decryptParams(IntentUtils.splitParams(getIntent().getData()));

        // JSON in "param" takes precedence; the separate keys are read only when parsing yields
        // null.
        UCTravellerArgs args = JsonUtils2.fromJson(params.get("param"), UCTravellerArgs.class);

        if (args == null) {
            args = new UCTravellerArgs();
            args.source = params.get("source");
            args.origin = params.get("origin");
            args.invokeMode = params.get("invokeMode");
        }

        Bundle bundle = new Bundle();
        mRequest.source = args.source;
        mRequest.origin = args.origin;

        // invokeMode goes only to the fragment arguments, not to the request.
        bundle.putString("source", mRequest.source);
        bundle.putString("origin", mRequest.origin);
        bundle.putString("invokeMode", args.invokeMode);

        FragmentManager manager = getSupportFragmentManager();
        mContactsFragment = (UCContactsFragment) manager.findFragmentByTag(TAG_UC_CONTACTS_FRAGMENT);
        // An existing tagged fragment keeps its original arguments; only mRequest receives the new
        // source and origin.
        if (mContactsFragment != null) {
            return;
        }
        mContactsFragment = new UCContactsFragment();
        mContactsFragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.atom_uc_fragment_container, mContactsFragment, TAG_UC_CONTACTS_FRAGMENT);
        // Allowing state loss lets the add go through even after state is saved, at the cost of it
        // possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContactsFragment != null) {
            // Failures during removal are logged, not thrown, so destruction completes.
            try {
                getSupportFragmentManager().beginTransaction().remove(mContactsFragment).commitAllowingStateLoss();
            } catch (Throwable e) {
                QLog.e(e);
            }
        }
    }

    @Nullable
    @Override
    protected UCContactsListPresenter createPresenter() {
        return new UCContactsListPresenter();
    }

    @Override
    protected UCTravellerParentRequest createRequest() {
        // Same lookup as other screens: the request passed under "request_key", or a fresh one.
        UCTravellerParentRequest request = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if (request == null) {
            request = new UCTravellerParentRequest();
        }
        return request;
    }

    private static final String TAG = "UCContactsListActivity";

    @Override
    public void onUpdatePassengerFragment(boolean encryptMode) {
        // Relies on initView having set mContactsFragment during onCreate.
        mContactsFragment.updateEncryptMode(encryptMode);
    }
}
