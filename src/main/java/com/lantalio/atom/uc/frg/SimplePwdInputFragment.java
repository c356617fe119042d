/*
 * Shows a numeric keypad for entering a six-digit simple password during login verification, with
 * the layout and labels taken from the LoginVerifyRequest that createRequest builds through
 * parseRequest and that the code reads as mRequest. Once six digits are typed, the password is
 * stored in args and in the request, and the screen finishes with RESULT_OK. The close icon and a
 * back press finish with RESULT_CANCELED and isClose, while the other-number and problem links
 * finish with RESULT_OK and a result type of 1 or 2. UELog card events are recorded for the show,
 * the password confirmation and the two links.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.common.pwdmodule.PwdComponetTitleView;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.keyboard.NumKeyboardView;
import com.lantalio.atom.uc.keyboard.OnPwdInputListener;
import com.lantalio.atom.uc.keyboard.PasswordView;
import com.lantalio.atom.uc.keyboard.SafeKey;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

public class SimplePwdInputFragment extends UCBasePresenterFragment {
    /**
     * Bound to numKeyboard in onActivityCreated; the keyboard feeds typed digits into it, and
     * onPwdInput reads them back with getPassword.
     */
    PasswordView passwordView;
    private TextView titleView;
    private TextView accountView;
    private NumKeyboardView numKeyboard;
    private View closeView;
    private View otherNumberView;
    private View problemView;
    private View linksView;
    private PwdComponetTitleView titleComponent;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView = (TextView) getView().findViewById(R.id.atom_uc_tv_spwd_title);
        numKeyboard = (NumKeyboardView) getView().findViewById(R.id.atom_uc_num_keyboard);
        passwordView = (PasswordView) getView().findViewById(R.id.atom_uc_pv_pwd);
        accountView = (TextView) getView().findViewById(R.id.atom_uc_tv_spwd_desc);
        titleComponent = (PwdComponetTitleView) getView().findViewById(R.id.atom_uc_six_pwd_title_component);
        otherNumberView = getView().findViewById(R.id.atom_uc_tv_useOtherNumber);
        problemView = getView().findViewById(R.id.atom_uc_tv_meetProblem);
        linksView = getView().findViewById(R.id.atom_uc_rl_links);

        //去掉标题栏，只有关闭按钮
        titleComponent.getTitleTv().setText("");
        // onClick matches clicks on this view by reference and finishes with RESULT_CANCELED.
        closeView = titleComponent.getTitleIv();
        closeView.setOnClickListener(new QOnClickListener(this));
        otherNumberView.setOnClickListener(new QOnClickListener(this));
        problemView.setOnClickListener(new QOnClickListener(this));

        // showLinks decides whether the row holding the other-number and problem links appears at
        // all; hideLoginQuestion can still hide the problem link alone later.
        if(((LoginVerifyRequest) mRequest).showLinks){
            linksView.setVisibility(View.VISIBLE);
        }else{
            linksView.setVisibility(View.GONE);
        }

        // The input listener fires as digits are entered; the sure key only hides the keyboard and
        // submits nothing.
        numKeyboard.bindPasswordView(passwordView,
                new OnPwdInputListener() {
                    @Override
                    public void onPwdInput(String pwd) {
                        // Submits as soon as six or more characters are present, so no confirm
                        // press is needed.
                        if (pwd.length() >= 6) {
                            // The password is returned both in args under uc_key_relult_spwd and
                            // in the request's origPwd, and args itself is passed as the result
                            // bundle.
                            args.putString("uc_key_relult_spwd", passwordView.getPassword());
                            ((LoginVerifyRequest) mRequest).origPwd = passwordView.getPassword();
                            finishWithResult(Activity.RESULT_OK, args);
                            // Confirmation is logged only for a simple_pwd_type request with no
                            // platForm and with loginSource 4 or 1. Requests that have a platForm
                            // are logged below instead, as skip when platformSkip is set and as
                            // bind-phone otherwise.
                            if (mRequest != null && "simple_pwd_type".equals(((LoginVerifyRequest) mRequest).pwdType) && TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)) {
                                if (((LoginVerifyRequest) mRequest).loginSource == 4 || ((LoginVerifyRequest) mRequest).loginSource == 1) {
                                    new UELog(QApplication.getContext()).log("",
                                            LoginCardUtils
                                                    .buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest),
                                                            getString(R.string.atom_uc_log_verify_sim_pwd),
                                                            getString(R.string.atom_uc_log_confirm), null,
                                                            ((LoginVerifyRequest) mRequest).source,((LoginVerifyRequest) mRequest).origin));
                                }
                            }

                            if (mRequest != null && !TextUtils.isEmpty(((LoginVerifyRequest) mRequest).platForm)) {
                                String operationType;
                                if (((LoginVerifyRequest) mRequest).platformSkip) {
                                    operationType = getString(R.string.atom_uc_log_skip);
                                } else {
                                    operationType = getString(R.string.atom_uc_log_bind_phone);
                                }
                                new UELog(QApplication.getContext()).log("",
                                        LoginCardUtils
                                                .buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest),
                                                        operationType, getString(R.string.atom_uc_log_set_sim_pwd), null, ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));

                            }
                        }

                    }
                }, new NumKeyboardView.OnKeySureListener() {
                    @Override
                    public void onKeySure(NumKeyboardView view, SafeKey key) {
                        view.setVisibility(View.GONE);
                    }
                });

        // An empty prenum is replaced with 86 before it is used to build the shown phone number.
        if (TextUtils.isEmpty(((LoginVerifyRequest) mRequest).prenum)) {
            ((LoginVerifyRequest) mRequest).prenum = "86";
        }
        // Uses the login title by default and the verify title when checkpwdType is 2 or
        // removePhone is set.
        titleView.setText(getString(R.string.atom_uc_title_simplepwdinput_login));
        if (((LoginVerifyRequest) mRequest).checkpwdType == 2) {
            titleView.setText(getString(R.string.atom_uc_title_simplepwdinput_verify));
        }

        // removePhone hides the account line and adds vertical padding, 15dp on the title and 17dp
        // on the password view.
        if (((LoginVerifyRequest) mRequest).removePhone) {
            accountView.setVisibility(View.GONE);
            titleView.setText(getString(R.string.atom_uc_title_simplepwdinput_verify));
            titleView.setPadding(0, QUnit.dpToPxI(15), 0, QUnit.dpToPxI(15));

            passwordView.setPadding(passwordView.getPaddingLeft(), QUnit.dpToPxI(17), passwordView.getPaddingRight(), QUnit.dpToPxI(17));
        } else {
            // The account line shows uname if present; otherwise it shows the phone, masked by
            // CryptoUtils when securitedPhone is set or shown as +prenum-phone otherwise, so
            // prenum 86 and phone 123 give +86-123. With neither, the line is hidden.
            if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).uname)) {
                accountView.setVisibility(View.VISIBLE);
                accountView.setText(((LoginVerifyRequest) mRequest).uname);
            } else {
                if (!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).phone)) {
                    accountView.setVisibility(View.VISIBLE);
                    if (((LoginVerifyRequest) mRequest).securitedPhone) {
                        accountView.setText(CryptoUtils.getInstance().maskPhone(((LoginVerifyRequest) mRequest).prenum, ((LoginVerifyRequest) mRequest).phone));
                    } else {
                        accountView.setText("+" + ((LoginVerifyRequest) mRequest).prenum + "-" + ((LoginVerifyRequest) mRequest).phone);
                    }
                } else {
                    accountView.setVisibility(View.GONE);
                }
            }
        }

        if(((LoginVerifyRequest) mRequest).hideLoginQuestion){
            problemView.setVisibility(View.GONE);
        }

        StatusBarHelper.applyDefaultStyle(getActivity());

        // The show event is logged only for simple_pwd_type requests with loginSource 4, a
        // narrower set than the confirm log, which also accepts 1.
        if (mRequest != null && "simple_pwd_type".equals(((LoginVerifyRequest) mRequest).pwdType) ) {
            if (((LoginVerifyRequest) mRequest).loginSource == 4) {
                new UELog(QApplication.getContext()).log("",
                        LoginCardUtils.
                                buildCardEntranceShow(((LoginVerifyRequest) mRequest).plugin,
                                        LoginCardUtils.getLoginTitle((LoginVerifyRequest) mRequest), ((LoginVerifyRequest) mRequest).source,((LoginVerifyRequest) mRequest).origin));
            }
        }

    }

    /**
     * When the request stored in args under uc_key_request is already a LoginVerifyRequest, that
     * same object is returned. Any other BaseRequest has its fields copied into a new instance; a
     * failed copy is only logged, and the new instance is still returned. A missing request gives
     * a fresh LoginVerifyRequest.
     */
    private LoginVerifyRequest parseRequest() {
        BaseRequest request = (BaseRequest) args.getSerializable("uc_key_request");
        LoginVerifyRequest copy = new LoginVerifyRequest();
        if (request != null) {
            if (request instanceof LoginVerifyRequest) {
                copy = (LoginVerifyRequest) request;
            } else {
                try {
                    ObjectCopier.copyFields(request, copy);
                } catch (IllegalAccessException e) {
                    QLog.e(e);
                }
            }
        }
        return copy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_check_pwd);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Controls are matched by reference against the views bound in onActivityCreated. The
        // finish call comes before the log, and both links log under the same page label with
        // different actions.
        if (v == closeView) {
            Bundle result = new Bundle();
            result.putBoolean("isClose",true);
            finishWithResult(Activity.RESULT_CANCELED,result);
        } else if (v == otherNumberView) {
            Bundle result = new Bundle();
            result.putInt("uc_key_result_type", 1);
            finishWithResult(Activity.RESULT_OK,result);
            if (mRequest != null) {
                new UELog(QApplication.getContext()).log("",
                        LoginCardUtils
                                .buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, getString(R.string.atom_uc_log_sim_pwd_login_again),
                                        getString(R.string.atom_uc_log_sim_pwd_login_again_change), null, null, ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
            }
        } else if (v == problemView) {
            Bundle result = new Bundle();
            result.putInt("uc_key_result_type", 2);
            finishWithResult(Activity.RESULT_OK,result);
            if (mRequest != null) {
                new UELog(QApplication.getContext()).log("",
                        LoginCardUtils
                                .buildCardEntranceClick(((LoginVerifyRequest) mRequest).plugin, getString(R.string.atom_uc_log_sim_pwd_login_again),
                                        getString(R.string.atom_uc_log_sim_pwd_login_again_problem), null, null, ((LoginVerifyRequest) mRequest).source, ((LoginVerifyRequest) mRequest).origin));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        Bundle result = new Bundle();
        result.putBoolean("isClose",true);
        finishWithResult(Activity.RESULT_CANCELED,result);
        return true;
    }

    @Override
    protected final VcodePresenter<SimplePwdInputFragment, LoginVerifyRequest> createPresenter() {
        return null;
    }

    @Override
    protected final BaseRequest createRequest() {
        return parseRequest();
    }

}
