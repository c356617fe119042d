/*
 * Shows the address list for links to the /addressList path. The query parameters are decrypted
 * and turned into UCAddressArgs, either from a JSON "param" entry or from plain source, origin and
 * invokeEditMode values. Source and origin go onto the shared request, and all three are passed to
 * a UCAddressFragment, which does the list work. The presenter and request come from the
 * overridden factory methods, and the fragment is removed again in onDestroy.
 */
package com.lantalio.atom.uc.access.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterActivity;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.fragment.UCAddressFragment;
import com.lantalio.atom.uc.access.model.UCAddressArgs;
import com.lantalio.atom.uc.access.presenter.UCAddressListPresenter;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.log.QLog;

import java.util.Map;

@Routers({
        @Router(host = "uc", path = "/addressList"),
        @Router(host = "mob.uc.vallalia.com", path = "/addressList", scheme = "http")
})
public class UCAddressListActivity extends
        UCPassengerPresenterActivity<UCAddressListActivity, UCAddressListPresenter, UCTravellerParentRequest> {

    private static final String TAG = UCAddressListActivity.class.getSimpleName();

    private static final String TAG_UC_ADDRESS_FRAGMENT = "tag_uc_address_fragment";

    private UCAddressFragment mAddressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_list_invoice);
        initView();
        initTitleBar(getString(R.string.atom_uc_ac_address_list));
        addListener();
        initData();
    }

    private void initView() {
        // Query parameters are split into a map and decrypted before any value is read.
        Map<String, String> params = IntentUtils.splitParams(getIntent().getData());
        Map<String, String> map = CipherParamParser.decryptParams(params);
        // A parsable JSON "param" entry wins; when it yields null, the plain values are read from
        // the same decrypted map.
        UCAddressArgs args = JsonUtils2.fromJson(map.get("param"), UCAddressArgs.class);
        if (args == null) {
            args = new UCAddressArgs();
            args.source = map.get("source");
            args.origin = map.get("origin");
            args.invokeEditMode = map.get("invokeEditMode");
        }
        Bundle bundle = new Bundle();
        // mRequest must already exist here because it is written directly.
        mRequest.source = args.source;
        mRequest.origin = args.origin;
        bundle.putString("source", mRequest.source);
        bundle.putString("origin", mRequest.origin);
        // invokeEditMode goes only to the fragment, not onto the request.
        bundle.putString("invokeEditMode", args.invokeEditMode);
        // After recreation the fragment manager already holds the tagged fragment, so it is reused
        // and the new bundle is discarded.
        mAddressFragment = (UCAddressFragment) getSupportFragmentManager().findFragmentByTag(TAG_UC_ADDRESS_FRAGMENT);
        if (mAddressFragment != null) {
            return;
        }
        mAddressFragment = new UCAddressFragment();
        mAddressFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.atom_uc_fragment_container, mAddressFragment, TAG_UC_ADDRESS_FRAGMENT);
        // commitAllowingStateLoss lets the add proceed even after state has been saved, instead of
        // throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAddressFragment != null) {
            try {
                // Any failure while removing the fragment is logged and not rethrown, so teardown
                // still completes.
                getSupportFragmentManager().beginTransaction().remove(mAddressFragment).commitAllowingStateLoss();
            } catch (Throwable throwable) {
                QLog.e(throwable);
            }
        }
    }

    @Nullable
    @Override
    protected UCAddressListPresenter createPresenter() {
        return new UCAddressListPresenter();
    }

    @Override
    protected UCTravellerParentRequest createRequest() {
        // Reuses a request passed under "request_key" in myBundle, or starts an empty one.
        UCTravellerParentRequest mRequest = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if (mRequest == null) {
            mRequest = new UCTravellerParentRequest();
        }
        return mRequest;
    }

    @Override
    public void onUpdatePassengerFragment(boolean forEncryptMode) {
        // Relies on initView having set mAddressFragment before this callback arrives.
        mAddressFragment.updateEncryptMode(forEncryptMode);
    }

    private void addListener() {
    }

    private void initData() {
    }

}
