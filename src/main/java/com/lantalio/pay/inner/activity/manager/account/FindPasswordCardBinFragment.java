/*
 * Checks a bank card number during payment-password recovery. It shows the masked phone number and
 * enables Next once the card field has text. On Next it validates the number locally and sends a
 * card-bin request with the phone and userId held by the hosting FindPasswordActivity. The
 * response comes back through onMsgSearchComplete, keyed by PayServiceMap. A successful result
 * moves on to FindPasswordSubmitFragment, first through a confirmation dialog when the server
 * sends an amount notice.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.FindPasswordCardBinParam;
import com.lantalio.pay.inner.data.response.FindPasswordCardBinResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.FormatWatcher;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.pay.inner.view.common.EditPayView;
import com.lantalio.pay.inner.view.customview.TipsDialog;

/**
 * Description:找回支付密码时校验银行卡号
 *
 */

public class FindPasswordCardBinFragment extends BasePayFragment {
    /**
     * Set by casting getActivity() in onActivityCreated, so the host must be a
     * FindPasswordActivity or that cast throws.
     */
    private FindPasswordActivity mActivity;
    private EditPayView mEpvPhone;
    private EditPayView mEpvCardNo;
    private Button mBtnNext;
    /**
     * Recovery state shared through the activity; its phone and userId fill both the masked
     * display and every card-bin request.
     */
    private FindPasswordActivity.FindPassword mFindPassword;

    @Override
    protected void initViewById() {
        mEpvPhone = getView().findViewById(R.id.pub_pay_epv_phone);
        mEpvCardNo = getView().findViewById(R.id.pub_pay_epv_card_no);
        mBtnNext = getView().findViewById(R.id.pub_pay_btnNext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_find_password_cardbin);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleBar("找回密码", true);
        mActivity = (FindPasswordActivity) getActivity();
        // When there are no arguments or the activity holds no FindPassword, the activity is
        // finished, and the return keeps the code below from dereferencing a null mFindPassword.
        if (myBundle != null) {
            mFindPassword = mActivity.getFindPassword();
        }
        if (myBundle == null || mFindPassword == null) {
            mActivity.finish();
            return;
        }
        mEpvPhone.setContentText(Utils.doPhoneMosaic(mFindPassword.phone));
        // The field can hold formatted text, so onClick removes all whitespace before validating.
        mEpvCardNo.addContentTextChangedListener(new FormatWatcher((ClearableEditText) mEpvCardNo.getContent(),
                3));
        mEpvCardNo.addContentTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cardNo = ((ClearableEditText) mEpvCardNo.getContent()).getText().toString().trim();
                // Input made only of spaces trims to empty and keeps Next disabled.
                mBtnNext.setEnabled(!TextUtils.isEmpty(cardNo));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clicks are routed through SynchronousOnClickListener to this fragment's onClick.
        mBtnNext.setOnClickListener(new SynchronousOnClickListener(this));
    }

    /**
     * Used both as the fragment tag and as the back-stack entry name.
     */
    public static final String FIND_PWD_CB_FRAG_TAG = "FindPasswordCardBinFragment";

    /**
     * Does nothing if a fragment with this tag already exists, so repeated calls do not stack
     * duplicates. Replace plus addToBackStack lets Back return to the previous screen.
     * commitAllowingStateLoss commits even after the activity saved its state.
     */
    public static void startFragmentToFindPasswordCardBin(FragmentActivity activity) {
        Bundle bundle = new Bundle();
        if (activity.getSupportFragmentManager().findFragmentByTag(FIND_PWD_CB_FRAG_TAG) == null) {
            Fragment fragment = new FindPasswordCardBinFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.pub_pay_fragmentContainer, fragment, FIND_PWD_CB_FRAG_TAG);
            fragmentTransaction.addToBackStack(FIND_PWD_CB_FRAG_TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Example: input " 6222 0000 " becomes "62220000" before checkBankCardNo is applied; empty
        // or invalid numbers show an error on the field and send nothing.
        if (v.equals(mBtnNext)) {
            String cardNo = ((ClearableEditText) mEpvCardNo.getContent()).getText().toString().trim();
            cardNo = cardNo.replaceAll("\\s", ""); //去掉所有空白
            if (TextUtils.isEmpty(cardNo) || !CheckValidUtils.checkBankCardNo(cardNo)) {
                showErrorTip((ClearableEditText) mEpvCardNo.getContent(), "请输入正确的银行卡号");
                return;
            }
            doCardBinRequest(cardNo);
        }
    }

    private void doCardBinRequest(String cardNo) {
        FindPasswordCardBinParam param = new FindPasswordCardBinParam();
        param.cardNo = cardNo;
        param.phone = mFindPassword.phone;
        param.userId = mFindPassword.userId;

        // The FIND_PASSWORD_CARDBIN key is what onMsgSearchComplete switches on to recognise this
        // response.
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.FIND_PASSWORD_CARDBIN);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl()+ "/cardbinforfindsixpwd", true);
        // Results are delivered to taskCallback, which leads to onMsgSearchComplete.
        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam netWorkParam) {
        super.onMsgSearchComplete(netWorkParam);
        // Responses whose key is not a PayServiceMap are ignored here, after the base class has
        // handled them.
        if (netWorkParam.key instanceof PayServiceMap) {
            PayServiceMap tag = (PayServiceMap) netWorkParam.key;
            switch (tag) {
                case FIND_PASSWORD_CARDBIN:
                    final FindPasswordCardBinResult findPasswordCardBinResult = (FindPasswordCardBinResult) netWorkParam.result;
                    // Only status "0" continues the flow; any other status shows the server's
                    // statusmsg and keeps the user on this screen.
                    if ("0".equals(findPasswordCardBinResult.status)) {
                        // Copies the card number actually sent, taken from the request param
                        // rather than the edit field, into the result passed to the submit step.
                        findPasswordCardBinResult.data.localCardNo = ((FindPasswordCardBinParam) netWorkParam.param).cardNo;
                        // A non-empty amountNotice must be confirmed first. The "use another card"
                        // button has no listener, so it only closes the dialog and leaves the user
                        // here to enter a different card.
                        if (!TextUtils.isEmpty(findPasswordCardBinResult.data.amountNotice)) {
                                new TipsDialog.Builder(getContext())
                                    .setTitle(R.string.pub_pay_notice)
                                    .setMessage(findPasswordCardBinResult.data.amountNotice)
                                    .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The same result object, now carrying localCardNo, is handed
                                    // to the submit fragment.
                                    FindPasswordSubmitFragment.startFragmentToFindPasswordSubmit(mActivity, findPasswordCardBinResult);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("使用其它卡", null).create().show();
                        } else {
                            FindPasswordSubmitFragment.startFragmentToFindPasswordSubmit(mActivity, findPasswordCardBinResult);
                        }
                    } else {
                        qShowAlertMessage(R.string.pub_pay_notice, findPasswordCardBinResult.statusmsg);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
