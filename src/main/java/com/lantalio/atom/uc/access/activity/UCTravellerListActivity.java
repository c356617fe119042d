/*
 * Opened through the routes declared on the class, this activity hosts a UCTravellerFragment.
 * initView splits the launch URI's parameters, decrypts them with CipherParamParser, and parses
 * UCTravellerArgs from the JSON "param" value. When that parse yields null, it fills the args from
 * the separate source, origin, invokeMode and title entries. Source and origin are copied into
 * mRequest, and source, origin and invokeMode go to the fragment as arguments.
 * onUpdatePassengerFragment forwards the encrypt-mode flag to the fragment, and onDestroy removes
 * the fragment.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterActivity;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.fragment.UCTravellerFragment;
import com.lantalio.atom.uc.access.model.UCTravellerArgs;
import com.lantalio.atom.uc.access.presenter.UCTravellerListPresenter;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.log.QLog;

import java.util.Map;

/**
 * 旅客列表页
 */
@Routers({
        @Router(host = "uc", path = "/travellerList"),
        @Router(scheme = "http", host = "mob.uc.vallalia.com", path = "/travellerList")
})
public class UCTravellerListActivity extends UCPassengerPresenterActivity<UCTravellerListActivity, UCTravellerListPresenter, UCTravellerParentRequest> {

    private static final String TAG = "UCTravellerListActivity";
    // Lets initView find a fragment the fragment manager has already restored, instead of adding a
    // second copy.
    private static final String TAG_UC_TRAVELLER_FRAGMENT = "tag_uc_traveller_fragment";

    /**
     * 旅客列表fragment
     **/
    private UCTravellerFragment mTravellerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to provide atom_uc_fragment_container, which initView uses as the
        // fragment's parent.
        setContentView(R.layout.atom_uc_ac_activity_list_invoice);
        initView();
        addListener();
        initData();
    }


    private void initView() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        Map<String, String> paramsStr = IntentUtils.splitParams(uri);
        Map<String, String> paramsMap = CipherParamParser.decryptParams(paramsStr);
        UCTravellerArgs travellerArgs = JsonUtils2.fromJson(paramsMap.get("param"), UCTravellerArgs.class);
        // Fallback used when "param" is absent or does not parse: each field is read from its own
        // plain parameter.
        if (travellerArgs == null) {
            travellerArgs = new UCTravellerArgs();
            travellerArgs.source = paramsMap.get("source");
            travellerArgs.origin = paramsMap.get("origin");
            travellerArgs.invokeMode = paramsMap.get("invokeMode");
            travellerArgs.title = paramsMap.get("title");
        }
        Bundle bundle = new Bundle();
        mRequest.source = travellerArgs.source;
        mRequest.origin = travellerArgs.origin;
        bundle.putString("source", mRequest.source);
        bundle.putString("origin", mRequest.origin);
        bundle.putString("invokeMode", travellerArgs.invokeMode);
        // A restored fragment is reused as it is, and the freshly built bundle is attached only to
        // a newly created one.
        mTravellerFragment = (UCTravellerFragment) getSupportFragmentManager().findFragmentByTag(TAG_UC_TRAVELLER_FRAGMENT);
        if (mTravellerFragment == null) {
            mTravellerFragment = new UCTravellerFragment();
            mTravellerFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.atom_uc_fragment_container, mTravellerFragment, TAG_UC_TRAVELLER_FRAGMENT);
            // Unlike commit, commitAllowingStateLoss does not throw if the activity state has
            // already been saved; the transaction can then be lost if the state is restored.
            transaction.commitAllowingStateLoss();
        }
        // Uses the title from the launch parameters when it is non-empty, else the default
        // traveller-list string.
        String title = CommonUtils.isNotEmpty(travellerArgs.title) ? travellerArgs.title : getString(R.string.atom_uc_ac_traveller_list);
        initTitleBar(title);
    }

    private void addListener() {

    }

    private void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTravellerFragment != null) {
            try {
                // Any failure while removing the fragment during destruction is logged through
                // QLog and does not propagate.
                getSupportFragmentManager().beginTransaction().remove(mTravellerFragment).commitAllowingStateLoss();
            } catch (Throwable e) {
                QLog.e(e);
            }
        }
    }


    @Nullable
    @Override
    protected UCTravellerListPresenter createPresenter() {
        return new UCTravellerListPresenter();
    }

    @Override
    protected UCTravellerParentRequest createRequest() {
        // Same fallback as in the other request creators: an empty UCTravellerParentRequest when
        // no "request_key" entry exists.
        UCTravellerParentRequest req = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        return req == null ? new UCTravellerParentRequest() : req;
    }

    @Override
    public void onUpdatePassengerFragment(boolean value) {
        // Relies on mTravellerFragment having been set in initView, which onCreate runs.
        mTravellerFragment.updateEncryptMode(value);
    }
}
