/*
 * Hosts the flow for retrieving the payment password. It reads the FindPassword data passed
 * through startActivityForResult and always shows the card-number step first. Fragments in the
 * flow read that data back through getFindPassword. Back presses pop the fragment stack until the
 * card-number step is on top, and a back press at that point closes the activity.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.utils.LogEngine;

import java.io.Serializable;

/**
 * Description:找回支付密码
 *
 */

public class FindPasswordActivity extends BasePayActivity {
    private FindPassword mFindPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_fragment_container);
        if (myBundle != null) {
            // The key matches the one startActivityForResult writes the data under.
            mFindPassword = (FindPassword) myBundle.getSerializable(FindPassword.FIND_PWD_TAG);
        }
        if (myBundle == null || mFindPassword == null) {
            finish();
        }
        FindPasswordCardBinFragment.startFragmentToFindPasswordCardBin(this);
        LogEngine.log(this, "cashierLogContent", "FindPasswordActivity","FindPasswordActivity");
    }

    @Override
    protected void initViewById() {

    }

    public static void startActivityForResult(IBaseActFrag frag, FindPassword findPassword, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FindPassword.FIND_PWD_TAG, findPassword);
        frag.qStartActivityForResult(FindPasswordActivity.class, bundle, requestCode);
    }

    public FindPassword getFindPassword() {
        return mFindPassword;
    }

    /**
     * Serializable so it can travel in the launch Bundle; userId and phone are sent along with the
     * card-number check.
     */
    public static class FindPassword implements Serializable {

        private static final long serialVersionUID = 1L;

        public static final String FIND_PWD_TAG = "FindPassword";
        public static final String AIM_FINDPASSWORD = "aim_find_password";
        public static final String TELCODE = "telcode";
        public String userId;
        public String phone;
        public String aim;
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the press is ignored. The card-number step is added under
        // FIND_PWD_CB_FRAG_TAG, so finding that name on top means no earlier step remains to pop
        // back to.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry fragment = getSupportFragmentManager().getBackStackEntryAt(count - 1);
            if (fragment != null) {
                hideSoftInput();
                if (FindPasswordCardBinFragment.FIND_PWD_CB_FRAG_TAG.equals(fragment.getName())) {
                    finish();
                    overridePendingTransition(0, R.anim.pub_pay_slide_out_right);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        }
    }
}
