/*
 * Hosts the invoice title list in a single fragment. initView decrypts the link parameters, reads
 * args from a JSON "param" value or from separate keys, copies source and origin into the request
 * and passes them with invokeEditMode to the fragment as arguments. The fragment is added once
 * under a fixed tag; after recreation the restored one is reused. onUpdatePassengerFragment
 * forwards the encrypt mode to it, and onDestroy removes it.
 */
package com.lantalio.atom.uc.access.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCPassengerPresenterActivity;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.fragment.UCInvoiceFragment;
import com.lantalio.atom.uc.access.model.UCInvoiceArgs;
import com.lantalio.atom.uc.access.presenter.InvoiceListPresenter;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.log.QLog;

import java.util.Map;

/**
 * 电子发票抬头列表界面。
 */

@Routers({
        @Router(host = "uc", path = "/invoiceList"),
        @Router(host = "mob.uc.vallalia.com", path = "/invoiceList", scheme = "http")
})
public class UCInvoiceListActivity extends UCPassengerPresenterActivity<UCInvoiceListActivity, InvoiceListPresenter, UCTravellerParentRequest> {

    private static final String TAG = "UCInvoiceListActivity";
    //fragment的tag
    private static final String TAG_UC_INVOICE_FRAGMENT = "tag_uc_invoice_fragment";

    //发票列表fragment
    private UCInvoiceFragment mInvoiceFragment;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.atom_uc_ac_activity_list_invoice);
        initView();
        initTitleBar(getString(R.string.atom_uc_ac_invoice_list));
        addListener();
        initData();
    }

    private void initView() {
        // Same decoding as the other routed screens: query parameters split from the data URI,
        // then decrypted.
        Map<String, String> params = CipherParamParser.decryptParams(IntentUtils.splitParams(getIntent().getData()));
        UCInvoiceArgs args = JsonUtils2.fromJson(params.get("param"), UCInvoiceArgs.class);
        // Separate keys are read only when "param" gives no object.
        if (args == null) {
            args = new UCInvoiceArgs();
            args.source = params.get("source");
            args.origin = params.get("origin");
            args.invokeEditMode = params.get("invokeEditMode");
        }

        Bundle arguments = new Bundle();
        // Source and origin are kept on mRequest too, but invokeEditMode goes only to the
        // fragment.
        mRequest.source = args.source;
        mRequest.origin = args.origin;
        arguments.putString("source", mRequest.source);
        arguments.putString("origin", mRequest.origin);
        arguments.putString("invokeEditMode", args.invokeEditMode);

        // After recreation the fragment manager has already restored the fragment under this tag,
        // so it is reused and the new arguments bundle is dropped.
        mInvoiceFragment = (UCInvoiceFragment) getSupportFragmentManager().findFragmentByTag(TAG_UC_INVOICE_FRAGMENT);
        if (mInvoiceFragment != null) {
            return;
        }
        mInvoiceFragment = new UCInvoiceFragment();
        mInvoiceFragment.setArguments(arguments);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.atom_uc_fragment_container, mInvoiceFragment, TAG_UC_INVOICE_FRAGMENT);
        // Allowing state loss lets the commit go through even after state was saved, but such a
        // commit may not survive a restore.
        trans.commitAllowingStateLoss();
    }


    private void addListener() {
        //nothing to do
    }

    private void initData() {
        //nothing to do
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal errors are only logged so they do not stop the destroy.
        if (mInvoiceFragment != null) {
            try {
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(mInvoiceFragment)
                        .commitAllowingStateLoss();
            } catch (Throwable e) {
                QLog.e(e);
            }
        }
    }

    @Nullable
    @Override
    protected InvoiceListPresenter createPresenter() {
        return new InvoiceListPresenter();
    }


    @Override
    protected UCTravellerParentRequest createRequest() {
        // Reads the request under "request_key" or falls back to an empty one.
        UCTravellerParentRequest mUCTravellerParentRequest = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        return mUCTravellerParentRequest == null ? new UCTravellerParentRequest() : mUCTravellerParentRequest;
    }

    @Override
    public void onUpdatePassengerFragment(boolean mode) {
        // mInvoiceFragment is set in initView during onCreate, so this forwarding needs onCreate
        // to have run.
        mInvoiceFragment.updateEncryptMode(mode);
    }

}
