/*
 * Builds its small layout in code, then fills it in initViewById from two sources: the card bin
 * result placed in the fragment's arguments, read back through myBundle, and the find-password
 * data that the host FindPasswordActivity holds. The next button starts the user centre's activity
 * with REQUEST_FIND_PWD. onActivityResult closes the host only for that request code with
 * RESULT_OK, passing the returned Intent on. Any other outcome leaves the user on this step.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.data.response.FindPasswordCardBinResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.utils.Utils;

/**
 * Second step of finding the pay password: the checked card is shown with the user's phone, and
 * "下一步" hands over to the user centre's find-password flow (the SMS code and the new
 * password). When that flow ends well, the whole find-password screen closes with RESULT_OK.
 */
public class FindPasswordSubmitFragment extends BasePayFragment {

    public static final String FIND_PWD_SUBMIT_FRAG_TAG = "FindPasswordSubmitFragment";
    private static final String KEY_CARD_BIN = "cardBinResult";
    private static final int REQUEST_FIND_PWD = 1;

    private TextView mCardTv;
    private Button mNextBtn;

    /**
     * Replaces whatever is in the pay fragment container and adds this step to the back stack
     * under its tag, so back returns to the previous step; commitAllowingStateLoss lets the commit
     * go through even after the activity has saved its state.
     */
    public static void startFragmentToFindPasswordSubmit(FragmentActivity activity, FindPasswordCardBinResult result) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CARD_BIN, result);
        Fragment fragment = new FindPasswordSubmitFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pub_pay_fragmentContainer, fragment, FIND_PWD_SUBMIT_FRAG_TAG);
        transaction.addToBackStack(FIND_PWD_SUBMIT_FRAG_TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mCardTv = new TextView(inflater.getContext());
        root.addView(mCardTv);
        mNextBtn = new Button(inflater.getContext());
        mNextBtn.setText("下一步");
        root.addView(mNextBtn);
        return root;
    }

    @Override
    protected void initViewById() {
        FindPasswordCardBinResult result = (FindPasswordCardBinResult) myBundle.getSerializable(KEY_CARD_BIN);
        // The host has to be a FindPasswordActivity, or this cast throws.
        FindPasswordActivity activity = (FindPasswordActivity) getActivity();
        String cardNo = result == null || result.data == null ? null : result.data.localCardNo;
        // Only the last four digits are shown: for example, 6222021234567890 gives 7890, while a
        // missing number or one shorter than four shows no digits.
        String tail = cardNo == null || cardNo.length() < 4 ? "" : cardNo.substring(cardNo.length() - 4);
        // The phone is masked by Utils.doPhoneMosaic; with no find-password data the line shows an
        // empty phone.
        String phone = activity.getFindPassword() == null ? "" : Utils.doPhoneMosaic(activity.getFindPassword().phone);
        mCardTv.setText("银行卡 尾号" + tail + "\n手机号 " + phone);
        // The fragment itself listens, so clicks reach onClick below.
        mNextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's handling runs first for every click; only mNextBtn starts the
        // user-centre flow.
        super.onClick(v);
        if (v == mNextBtn) {
            // Passes this fragment and the request code, so the answer can be matched in
            // onActivityResult below.
            StartComponent.gotoUCFindPwdActivity(this, REQUEST_FIND_PWD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getActivity() is checked because the answer may arrive once the fragment has lost its
        // activity; a cancelled flow or another request code changes nothing.
        if (requestCode == REQUEST_FIND_PWD && resultCode == Activity.RESULT_OK && getActivity() != null) {
            // The returned Intent is passed on unchanged as the activity's own result.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
